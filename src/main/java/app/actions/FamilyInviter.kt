package app.actions

import com.talralix.parent.ParentApp

/**
 * Only familyId is read from the holder, and the result is returned unchanged.
 */
suspend fun inviteFamily(family: FamilyHolder) =
    ParentApp.requireComponent().api.invite(family.familyId)
