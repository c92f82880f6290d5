/*
 * Logs in with a phone number and password through the parent API, wrapped as a no-argument
 * suspend job.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.AuthResult


/**
 * 执行登录。
 */
class LoginJob(private val phone: String, private val pw: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<AuthResult> {
    /**
     * The constructor's phone goes in as username and pw as password.
     */
    override suspend fun invoke() = login(phone, pw)

    /** [username] 账号 [password] 密码 */
    suspend fun login(username: String, password: String) =
        ParentApp.instance.api.login(username, password)
}
