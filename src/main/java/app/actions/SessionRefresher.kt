package app.actions

import di.AppComponent

/**
 * 从 [AppComponent] 拿 session 交给 [SessionChecker] 检查。
 */
object SessionRefresher {
    /**
     * Same steps as SessionLoader.load; both check the current component session.
     */
    suspend fun refresh() =
        SessionChecker.check(AppComponent.component().session())
}
