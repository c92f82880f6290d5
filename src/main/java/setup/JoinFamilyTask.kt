package setup

import com.talralix.parent.ParentApp

/**
 * Both values reach the API unchanged; nothing here checks for blanks.
 */
suspend fun JoinFamilyTask(parentName: String, familyCode: String): Any? {
    return ParentApp.instance.api.joinFamily(parentName, familyCode)
}

class JoinFamilyTask(private val familyId: String, private val inviteCode: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? { override suspend fun invoke() = JoinFamilyTask(familyId, inviteCode) }
