package app.actions

import com.talralix.parent.ParentApp

/**
 * This takes no family argument, and the api call receives none.
 */
suspend fun exitFamily() = ParentApp.requireComponent().api.exitFamily()
