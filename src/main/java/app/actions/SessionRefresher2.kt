package app.actions

import com.talralix.parent.ParentApp

/**
 * This does the same check as restoreSession and syncSession, through SessionChecker.
 */
suspend fun refreshSession(): SessionActionResult = SessionChecker.check(ParentApp.requireComponent().session)
