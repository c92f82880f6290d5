package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut


/**
 * 从 [ParentApp] 拿 session 交给 [SessionChecker] 检查。
 */
object SessionLoader {
    /**
     * Same steps as SessionRefresher.refresh; the session is taken from ParentApp on each call.
     */
    suspend fun load() =
        SessionChecker.check(ParentApp.instance.session)
}

/** The device tab's loader, as MainMenuAction builds it. */
class DeviceTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Home> {
    override suspend fun invoke() = SessionLoader.load()
}
