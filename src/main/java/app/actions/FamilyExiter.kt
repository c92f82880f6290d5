/*
 * Leaves the current family through the shared API client, which takes no family id;
 * LeaveFamilyTask wraps the call as a suspend task.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import kotlinx.serialization.json.JsonElement

suspend fun exitFamily() = ParentApp.instance.api.exitFamily()

class LeaveFamilyTask(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> { override suspend fun invoke() = exitFamily() }
