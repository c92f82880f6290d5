/*
 * Sends the draft's edits for the activity's homework id through one of two API calls that take
 * the same arguments. The call is picked when invoke runs: a revision of 0 or below confirms. The
 * homework id is read from the activity at that moment, and the fourth constructor argument is
 * ignored.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.ConfirmResult
import com.talralix.parent.core.HomeworkDoc
import com.talralix.parent.ui.HomeworkDraftActivity
import kotlinx.serialization.json.JsonObject

/**
 * Publishes the edited draft (HomeworkDraftPageAction kind 5): a doc already sent once (revision ≥ 1,
 * the same test that labels the button 改版并下发) is revised, otherwise confirmed; the doc's child
 * goes along as child_member_id.
 */
class SubmitHomeworkCoroutine(
    private val doc: HomeworkDoc, private val activity: HomeworkDraftActivity, private val edits: JsonObject,
    @Suppress("UNUSED_PARAMETER") c: Any?,
) : suspend () -> ApiOut<ConfirmResult> {
    override suspend fun invoke() =
        if (doc.revision >= 1) ParentApp.instance.aiApi.revise(activity.homeworkId, doc.child_profile_id, edits)
        else ParentApp.instance.aiApi.confirm(activity.homeworkId, doc.child_profile_id, edits)
}
