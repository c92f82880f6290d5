/*
 * Asks aiApi to re-parse the activity's homework and returns its ApiOut as is; ReparseJob exposes
 * this as an argument-less suspend function.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.HomeworkDraftActivity

suspend fun reparse(activity: HomeworkDraftActivity): ApiOut<*> {
    return ParentApp.instance.aiApi.reparse(activity.homeworkId)
}

/** The reparse job, as HomeworkDraftPageAction kind 7 hands it to UiUtils.showBusy. */
class ReparseJob(private val activity: HomeworkDraftActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<*> {
    override suspend fun invoke() = reparse(activity)
}
