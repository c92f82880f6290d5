package app.actions

import com.talralix.parent.ui.DeviceDetailActivity

internal suspend fun DeviceDetailLoader2(activity: DeviceDetailActivity): Any? {
    // Loading happens inside the activity; this passes its result through untyped.
    return activity.loadDevice()
}
