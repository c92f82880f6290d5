/*
 * Requests an invite code for a family by its familyId through the shared API client;
 * FamilyInviter wraps the call as a suspend task.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.InviteCode

suspend fun inviteFamily(family: Home) =
    ParentApp.instance.api.invite(family.familyId)

class FamilyInviter(private val family: Home, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<InviteCode> { override suspend fun invoke() = inviteFamily(family) }
