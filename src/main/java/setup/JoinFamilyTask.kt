package setup

import com.talralix.parent.ParentApp

/**
 * Both values reach the API unchanged; nothing here checks for blanks.
 */
suspend fun JoinFamilyTask(parentName: String, familyCode: String): Any? {
    return ParentApp.instance.apiInstance.joinFamily(parentName, familyCode)
}
