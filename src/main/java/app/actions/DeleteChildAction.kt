/*
 * Deletes the child whose id the edit activity holds, using the app-wide Api instance.
 * DeleteChildAction packages this as a no-argument suspend job that returns the JSON result.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.ChildEditActivity
import kotlinx.serialization.json.JsonElement

suspend fun deleteChildAction(activity: ChildEditActivity): ApiOut<JsonElement> {
    return ParentApp.instance.api.deleteChild(activity.childId)
}

class DeleteChildAction(private val activity: ChildEditActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> { override suspend fun invoke() = deleteChildAction(activity) }
