/*
 * Checks the app's current session with SessionChecker, directly or through SessionSyncer as a
 * no-argument suspend task.
 */
package app.actions

import com.talralix.parent.ParentApp

suspend fun syncSession(): SessionActionResult = SessionChecker.check(ParentApp.instance.session)

class SessionSyncer(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> SessionActionResult { override suspend fun invoke() = syncSession() }
