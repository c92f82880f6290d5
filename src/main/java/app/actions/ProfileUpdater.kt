/*
 * Saves a new nickname through the shared API client; NicknameSaveTask holds the nickname and
 * returns the API's Parent result when invoked.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Parent

suspend fun updateProfile(nickname: String) = ParentApp.instance.api.updateProfile(nickname)

/** The nickname job, as ProfilePageHandler builds it. */
class NicknameSaveTask(private val nickname: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Parent> {
    override suspend fun invoke() = updateProfile(nickname)
}
