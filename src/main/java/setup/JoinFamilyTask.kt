/*
 * Joins a family with an invite code through the app API; JoinFamilyTask holds both strings and
 * runs the call when invoked.
 */
package setup

import com.talralix.parent.ParentApp

suspend fun joinFamily(familyId: String, inviteCode: String): Any? {
    return ParentApp.instance.api.joinFamily(familyId, inviteCode)
}

class JoinFamilyTask(private val familyId: String, private val inviteCode: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? { override suspend fun invoke() = joinFamily(familyId, inviteCode) }
