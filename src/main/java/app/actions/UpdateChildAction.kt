package app.actions

import com.talralix.parent.core.Api
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.ui.ChildEditActivity

suspend fun updateChildAction(api: Api, name: String, nickname: String, activity: ChildEditActivity): ApiOut<Child> {
    // Keeps the existing avatar and status; with no loaded child, avatar is empty and status is 1.
    return api.updateChild(
        id = activity.childId,
        name = name,
        gender = activity.gender,
        nickname = nickname,
        avatar = activity.child?.avatar.orEmpty(),
        status = activity.child?.status ?: 1
    )
}
