package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut

suspend fun registerAction(account: String, password: String, verifyCode: String): ApiOut<Unit> {
    // Inputs are passed as given; nothing here trims or validates them.
    return ParentApp.get().api.register(account, password, verifyCode)
}
