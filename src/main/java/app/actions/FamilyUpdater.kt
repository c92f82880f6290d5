package app.actions

import com.talralix.parent.ParentApp

/**
 * Only familyId is read from the holder, alongside the new name.
 */
suspend fun updateFamily(family: FamilyHolder, newName: String) =
    ParentApp.requireComponent().api.updateFamily(family.familyId, newName)
