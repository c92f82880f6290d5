/*
 * Transfers ownership of the family in the given Home to a member, sending the member's parent
 * account id, or an empty string when it is null. TransferFamilyAction defers the call.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.FamilyMember
import kotlinx.serialization.json.JsonElement

suspend fun transferFamily(family: Home, member: FamilyMember): ApiOut<JsonElement> {
    return ParentApp.instance.api.transferFamily(family.familyId, member.parent_account_id.orEmpty())
}

class TransferFamilyAction(private val family: Home, private val member: FamilyMember, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> { override suspend fun invoke() = transferFamily(family, member) }
