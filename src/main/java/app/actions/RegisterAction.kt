/*
 * Registers an account with phone, password and nickname through the app-wide Api. RegisterTask
 * holds those three values and makes the call when invoked, returning the auth result unchanged.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.AuthResult

suspend fun registerAction(phone: String, password: String, nickname: String): ApiOut<AuthResult> {
    return ParentApp.instance.api.register(phone, password, nickname)
}

/** The register job, as FormSubmitAction builds it. */
class RegisterTask(private val phone: String, private val password: String, private val nickname: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<AuthResult> {
    override suspend fun invoke() = registerAction(phone, password, nickname)
}
