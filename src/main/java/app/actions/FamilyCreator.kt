package app.actions

import com.talralix.parent.ParentApp

/**
 * The name is passed unchecked, and the api result is returned unchanged.
 */
suspend fun createFamily(name: String) = ParentApp.requireComponent().api.createFamily(name)
