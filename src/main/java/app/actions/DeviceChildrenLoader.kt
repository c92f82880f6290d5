/*
 * Packages the device-children request as a no-argument suspend function that a caller can invoke
 * later.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.ui.DeviceDetailActivity

class DeviceChildrenLoader(private val activity: DeviceDetailActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? {
    override suspend fun invoke() = loadDeviceChildren(activity)
}

/**
 * Reads deviceId when invoked, not at construction.
 */
suspend fun loadDeviceChildren(activity: DeviceDetailActivity): Any? {
    return ParentApp.instance.api.deviceChildren(activity.deviceId)
}
