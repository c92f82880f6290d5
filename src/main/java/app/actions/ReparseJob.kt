package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.HomeworkDraftActivity

/**
 * Returns the reparse result as is, and nothing on the activity changes here.
 */
suspend fun ReparseJob(activity: HomeworkDraftActivity): ApiOut {
    return ParentApp.getInstance().aiApi.reparse(activity.homeworkId)
}
