package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Family

/**
 * Only familyId is read from the holder, alongside the new name.
 */
suspend fun updateFamily(family: Home, newName: String) =
    ParentApp.instance.api.updateFamily(family.familyId, newName)

class FamilyUpdater(private val family: Home, private val newName: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Family> { override suspend fun invoke() = updateFamily(family, newName) }
