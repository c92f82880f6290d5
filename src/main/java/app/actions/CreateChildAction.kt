/*
 * Creates a child through the given Api, taking the gender from the edit activity and not from the
 * caller. CreateChildAction stores the arguments so the call runs later as a no-argument suspend
 * job.
 */
package app.actions

import com.talralix.parent.core.Api
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.ui.ChildEditActivity

suspend fun createChildAction(api: Api, nickname: String, birthday: String?, activity: ChildEditActivity): ApiOut<Child> {
    return api.createChild(nickname, activity.gender, birthday)
}

class CreateChildAction(@Suppress("UNUSED_PARAMETER") c: Any?, private val api: Api, private val activity: ChildEditActivity, private val nickname: String, private val birthday: String?) : suspend () -> ApiOut<Child> { override suspend fun invoke() = createChildAction(api, nickname, birthday, activity) }
