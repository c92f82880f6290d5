/*
 * Checks the app's current session with SessionChecker; ProfileTabLoader runs that check when
 * invoked and ignores both constructor arguments.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut

suspend fun restoreSession(): SessionActionResult = SessionChecker.check(ParentApp.instance.session)

/** The profile tab's loader, as MainMenuAction builds it. */
class ProfileTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Home> {
    override suspend fun invoke() = restoreSession()
}
