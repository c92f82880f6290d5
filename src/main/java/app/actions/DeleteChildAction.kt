package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.ChildEditActivity

suspend fun deleteChildAction(activity: ChildEditActivity): ApiOut<Unit> {
    // Deletes by the activity's current childId and returns the result unchanged.
    return ParentApp.get().api.deleteChild(activity.childId)
}
