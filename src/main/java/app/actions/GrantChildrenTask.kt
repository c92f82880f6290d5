/*
 * Grants one child on the activity's device through the app API, as a no-argument suspend
 * function.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.Child
import com.talralix.parent.ui.DeviceDetailActivity

class GrantChildrenTask(private val activity: DeviceDetailActivity, private val child: Child, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> Any? {
    override suspend fun invoke() = grantChild(activity, child)
}

/**
 * The API takes a list of ids, so the single child id is wrapped.
 */
suspend fun grantChild(activity: DeviceDetailActivity, child: Child): Any? {
    return ParentApp.instance.api.grantChildren(activity.deviceId, listOf(child.id))
}
