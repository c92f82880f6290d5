package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.FamilyMember

suspend fun transferFamily(family: Home, member: FamilyMember): ApiOut<Unit> {
    // A null parent account id is sent as an empty string.
    return ParentApp.get().api.transferFamily(family.familyId, member.parent_account_id.orEmpty())
}
