package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.InviteCode


/**
 * 生成家庭邀请码。
 */
class InviteSender(private val home: Home, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<InviteCode> {
    override suspend fun invoke() = send(home)

    /**
     * Passes home.familyId as is; this code does not check that it is set.
     */
    suspend fun send(home: Home) =
        ParentApp.instance.api.invite(home.familyId)
}
