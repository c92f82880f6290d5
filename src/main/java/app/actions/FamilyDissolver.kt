/*
 * Dissolves a family by sending its familyId to the shared API client; FamilyDissolver wraps the
 * call as a no-argument suspend task.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import kotlinx.serialization.json.JsonElement

suspend fun dissolveFamily(family: Home) =
    ParentApp.instance.api.dissolveFamily(family.familyId)

class FamilyDissolver(private val family: Home, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> { override suspend fun invoke() = dissolveFamily(family) }
