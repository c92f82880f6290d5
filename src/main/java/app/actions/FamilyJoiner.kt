package app.actions

import com.talralix.parent.ParentApp

/**
 * Only the code varies here. The first argument is always an empty string.
 */
suspend fun joinFamily(code: String) = ParentApp.requireComponent().api.joinFamily("", code)
