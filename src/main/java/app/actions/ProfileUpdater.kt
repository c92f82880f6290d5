package app.actions

import com.talralix.parent.ParentApp

/**
 * The nickname is passed unchecked, and the api result is returned unchanged.
 */
suspend fun updateProfile(nickname: String) = ParentApp.requireComponent().api.updateProfile(nickname)
