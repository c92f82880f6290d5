package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.Child
import com.talralix.parent.ui.DeviceDetailActivity
import util.singleList

suspend fun GrantChildrenTask(activity: DeviceDetailActivity, child: Child): Any? {
    // Grants access for this one child on the activity's current device.
    return ParentApp.instance.apiInstance.grantChildren(activity.deviceId, singleList(child.id))
}
