package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.Child
import com.talralix.parent.ui.DeviceDetailActivity
import util.singleList

suspend fun RevokeChildrenTask(activity: DeviceDetailActivity, child: Child): Any? {
    // Revokes access for this one child on the activity's current device.
    return ParentApp.instance.apiInstance.revokeChildren(activity.deviceId, singleList(child.id))
}
