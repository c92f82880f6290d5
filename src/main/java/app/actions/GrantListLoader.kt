/*
 * Wraps DeviceDetailActivity.loadHome as a suspend loader bound to one activity. Invoking it
 * returns that call's result untyped, and the second constructor argument is ignored.
 */
package app.actions

import com.talralix.parent.ui.DeviceDetailActivity

class GrantListLoader(private val activity: DeviceDetailActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? {
    override suspend fun invoke() = loadGrantList(activity)
}

internal suspend fun loadGrantList(activity: DeviceDetailActivity): Any? {
    // Loading happens inside the activity; this passes its result through untyped.
    return DeviceDetailActivity.loadHome(activity)
}
