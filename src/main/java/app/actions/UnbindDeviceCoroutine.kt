/*
 * A suspend function object that sends one unbind request for the device id the detail page holds,
 * and returns the server's untyped JSON answer unchanged to whoever invokes it.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.DeviceDetailActivity
import kotlinx.serialization.json.JsonElement

/** Unbinds the device the page shows (DeviceMenuAction kind 1; DeviceDetailHandler kind 1 then closes the page). */
class UnbindDeviceCoroutine(private val activity: DeviceDetailActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> {
    override suspend fun invoke() = ParentApp.instance.api.unbindDevice(activity.deviceId)
}
