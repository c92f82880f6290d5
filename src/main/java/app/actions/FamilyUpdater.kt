/*
 * Renames a family, sending the home's familyId with the new name through the shared API client;
 * FamilyUpdater holds both values and makes the call when invoked.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Family

suspend fun updateFamily(home: Home, newName: String) =
    ParentApp.instance.api.updateFamily(home.familyId, newName)

class FamilyUpdater(private val home: Home, private val newName: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Family> { override suspend fun invoke() = updateFamily(home, newName) }
