/*
 * Joins a family with an invite code through the shared API client; JoinFamilyTask holds the code
 * and makes the call when invoked.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Family

suspend fun joinFamily(code: String) = ParentApp.instance.api.joinFamily("", code)

class JoinFamilyTask(private val code: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Family> { override suspend fun invoke() = joinFamily(code) }
