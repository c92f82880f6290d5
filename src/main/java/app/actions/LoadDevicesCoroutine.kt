/*
 * Calls the app API's devices request and returns its response unchanged. The constructor argument
 * is ignored.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.Device

/** The family's device list, for DeviceDetailActivity.render (DeviceDetailHandler kind 0 finds its device in it). */
class LoadDevicesCoroutine(@Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<List<Device>> {
    override suspend fun invoke() = ParentApp.instance.api.devices()
}
