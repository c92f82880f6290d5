package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Child
import com.talralix.parent.core.Parent
import com.talralix.parent.core.Session

object SessionChecker {
    /**
     * Codes from children() that mean there is no family; they become an empty child list instead
     * of a failure.
     */
    val knownMissingFamilyErrorCodes = setOf(
        "family_not_bound",
        "family_not_found"
    )

suspend fun Session.loadFamilyInfo(): ApiOut<Home> {
    return when (val infoResult = ParentApp.get().api.parentInfo()) {
        is ApiOut.Err -> infoResult
        is ApiOut.Ok -> {
            val info = infoResult.data
            val familyInfo = info.family
            val familyId = familyInfo?.id.orEmpty()
            // Prefers a non-empty cached parent id, else asks me(); if that fails too the id stays
            // empty.
            val parentId = cachedParent()?.id?.takeIf { it.isNotEmpty() }
                ?: ParentApp.get().api.me().dataOrNull()?.id.orEmpty()
            val parent = (info.user ?: Parent(phone = phone)).copy(id = parentId)

            // No family: return the parent alone and skip fetching devices and children.
            if (familyId.isEmpty()) {
                return ApiOut.Ok(
                    Home(
                        parent = parent,
                        familyId = "",
                        familyName = "",
                        isOwner = false,
                        ownerUserId = "",
                        members = emptyList(),
                        devices = emptyList(),
                        children = emptyList()
                    )
                )
            }

            // Devices load before children; any device error aborts the whole load.
            val devices = when (val result = ParentApp.get().api.devices()) {
                is ApiOut.Err -> return result
                is ApiOut.Ok -> result.data
            }
            val children = when (val result = ParentApp.get().api.children()) {
                is ApiOut.Err -> {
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
                    parent = parent,
                    familyId = familyId,
                    familyName = familyInfo?.name.orEmpty(),
                    isOwner = familyInfo?.owner_user_id == parent.id,
                    ownerUserId = familyInfo?.owner_user_id.orEmpty(),
                    members = familyInfo?.members.orEmpty(),
                    devices = devices,
                    children = children
                )
            )
        }
    }
}
}
