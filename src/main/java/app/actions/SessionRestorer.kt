package app.actions

import com.talralix.parent.ParentApp

/**
 * This does the same check as refreshSession and syncSession, through SessionChecker.
 */
suspend fun restoreSession(): SessionActionResult = SessionChecker.check(ParentApp.requireComponent().session)
