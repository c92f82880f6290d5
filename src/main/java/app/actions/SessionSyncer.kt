package app.actions

import com.talralix.parent.ParentApp

/**
 * This does the same check as restoreSession and refreshSession, through SessionChecker.
 */
suspend fun syncSession(): SessionActionResult = SessionChecker.check(ParentApp.requireComponent().session)
