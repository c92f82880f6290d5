package app.actions

import di.AppComponent

/**
 * 生成家庭邀请码。
 */
object InviteSender {
    /**
     * Passes holder.familyID as is; this code does not check that it is set.
     */
    suspend fun send(holder: FamilyHolder) =
        AppComponent.component().api().invite(holder.familyID)
}
