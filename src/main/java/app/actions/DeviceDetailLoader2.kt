package app.actions

import com.talralix.parent.ui.DeviceDetailActivity

class DeviceDetailLoader2(private val activity: DeviceDetailActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? {
    override suspend fun invoke() = DeviceDetailLoader2(activity)
}

internal suspend fun DeviceDetailLoader2(activity: DeviceDetailActivity): Any? {
    // Loading happens inside the activity; this passes its result through untyped.
    return DeviceDetailActivity.loadHome(activity)
}
