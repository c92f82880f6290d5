package app.actions

import di.AppComponent

/**
 * 执行登录。
 */
object LoginJob {
    /** [username] 账号 [password] 密码 */
    suspend fun login(username: String, password: String) =
        AppComponent.component().api().login(username, password)
}
