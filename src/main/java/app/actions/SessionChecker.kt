/*
 * Builds a Home snapshot for a session by chaining Api calls: parent info first, then devices and
 * children once a family id exists. Each step's Err is returned at once, so a Home is produced
 * only when the required calls succeed. The one exception is a children error whose code marks a
 * missing family, which yields an empty child list. SessionChecker.check just delegates to the
 * Session extension.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.core.Parent
import com.talralix.parent.core.Session

typealias SessionActionResult = ApiOut<Home>

object SessionChecker {
    suspend fun check(session: Session): ApiOut<Home> = session.loadFamilyInfo()

    val knownMissingFamilyErrorCodes = setOf(
        "family_not_bound",
        "family_not_found"
    )

suspend fun Session.loadFamilyInfo(): ApiOut<Home> {
    return when (val infoResult = ParentApp.instance.api.parentInfo()) {
        is ApiOut.Err -> infoResult
        is ApiOut.Ok -> {
            val info = infoResult.data
            val familyInfo = info.family
            val familyId = familyInfo?.id.orEmpty()
            // A non-empty cached parent id wins. Otherwise a me() call supplies the id, and if
            // that call fails the id is left empty.
            val parentId = cachedParent()?.id?.takeIf { it.isNotEmpty() }
                ?: ParentApp.instance.api.me().dataOrNull()?.id.orEmpty()
            val parent = (info.user ?: Parent(phone = phone)).copy(id = parentId)

            // With no family id, a Home with empty family fields and lists comes back without
            // fetching devices or children.
            if (familyId.isEmpty()) {
                return ApiOut.Ok(
                    Home(
                        parent,
                        "",
                        "",
                        false,
                        "",
                        emptyList<Any>(),
                        emptyList<Any>(),
                        emptyList<Any>()
                    )
                )
            }

            val devices = when (val result = ParentApp.instance.api.devices()) {
                is ApiOut.Err -> return result
                is ApiOut.Ok -> result.data
            }
            val children = when (val result = ParentApp.instance.api.children()) {
                is ApiOut.Err -> {
                    // A code such as "family_not_found" becomes an empty list, and any other code
                    // aborts with that Err.
                    if (result.code in knownMissingFamilyErrorCodes) {
                        emptyList<Child>()
                    } else {
                        return result
                    }
                }
                is ApiOut.Ok -> result.data
            }

            ApiOut.Ok(
                Home(
                    parent,
                    familyId,
                    familyInfo?.name.orEmpty(),
                    familyInfo?.owner_user_id == parent.id,
                    familyInfo?.owner_user_id.orEmpty(),
                    familyInfo?.members.orEmpty(),
                    devices,
                    children
                )
            )
        }
    }
}
}
