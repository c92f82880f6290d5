/*
 * Creates a family with the given name through the app's shared API client, either directly or as
 * a suspend task.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Family

suspend fun createFamily(name: String) = ParentApp.instance.api.createFamily(name)

class CreateFamilyTask(private val name: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Family> { override suspend fun invoke() = createFamily(name) }
