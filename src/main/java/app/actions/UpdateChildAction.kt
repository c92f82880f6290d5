/*
 * Sends a full child update through the given Api, using the caller's name and birthday with the
 * id and gender held by the edit activity. UpdateChildAction stores these inputs for a later call.
 */
package app.actions

import com.talralix.parent.core.Api
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.ui.ChildEditActivity
import kotlinx.serialization.json.JsonElement

suspend fun updateChildAction(api: Api, name: String, birthday: String?, activity: ChildEditActivity): ApiOut<JsonElement> {
    // Avatar and status come from the activity's loaded child. When no child is loaded, they are
    // sent as an empty string and 1.
    return api.updateChild(
        id = activity.childId,
        nickname = name,
        gender = activity.gender,
        birthday = birthday,
        avatar = activity.child?.avatar.orEmpty(),
        status = activity.child?.status ?: 1
    )
}

class UpdateChildAction(@Suppress("UNUSED_PARAMETER") c: Any?, private val api: Api, private val activity: ChildEditActivity, private val name: String, private val birthday: String?) : suspend () -> ApiOut<JsonElement> { override suspend fun invoke() = updateChildAction(api, name, birthday, activity) }
