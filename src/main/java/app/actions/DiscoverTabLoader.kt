/*
 * Supplies the discover tab's loader. Invoking it runs the SessionChecker check on the app's
 * current session and returns that result. Both constructor arguments are ignored.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut

/**
 * This does the same check as restoreSession and syncSession, through SessionChecker.
 */
suspend fun refreshSession(): SessionActionResult = SessionChecker.check(ParentApp.instance.session)

/** The discover tab's loader, as MainMenuAction builds it. */
class DiscoverTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Home> {
    override suspend fun invoke() = refreshSession()
}
