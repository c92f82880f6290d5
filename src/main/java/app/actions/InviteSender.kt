package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.InviteCode


/**
 * 生成家庭邀请码。
 */
class InviteSender(private val holder: Home, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<InviteCode> {
    override suspend fun invoke() = send(holder)

    /**
     * Passes holder.familyId as is; this code does not check that it is set.
     */
    suspend fun send(holder: Home) =
        ParentApp.instance.api.invite(holder.familyId)
}
