package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut


/**
 * 从 [ParentApp] 拿 session 交给 [SessionChecker] 检查。
 */
object SessionRefresher {
    /**
     * Same steps as SessionLoader.load; both check the current ParentApp session.
     */
    suspend fun refresh() =
        SessionChecker.check(ParentApp.instance.session)
}

/** The members tab's loader, as MainMenuAction builds it. */
class MembersTabLoader(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Home> {
    override suspend fun invoke() = SessionRefresher.refresh()
}
