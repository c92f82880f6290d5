package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.ui.DeviceDetailActivity

/**
 * Fetches children for the device this activity shows; the result stays untyped.
 */
suspend fun DeviceChildrenLoader(activity: DeviceDetailActivity): Any? {
    return ParentApp.instance.apiInstance.deviceChildren(activity.deviceId)
}
