package app.actions

import di.AppComponent

/**
 * 从 [AppComponent] 拿 session 交给 [SessionChecker] 检查。
 */
object SessionLoader {
    /**
     * Same steps as SessionRefresher.refresh; the session is taken from AppComponent on each call.
     */
    suspend fun load() =
        SessionChecker.check(AppComponent.component().session())
}
