package app.actions

import com.talralix.parent.ParentApp

/**
 * Only familyId is read from the holder, and the result is returned unchanged.
 */
suspend fun dissolveFamily(family: FamilyHolder) =
    ParentApp.requireComponent().api.dissolveFamily(family.familyId)
