/*
 * Sends a rename of the page's device through the app API. The device id is read from the activity
 * when invoke runs, not when the object is built. The last constructor argument is ignored.
 */
package app.actions

import com.talralix.parent.ParentApp
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.DeviceDetailActivity
import kotlinx.serialization.json.JsonElement

/** Saves a new name for the device the page shows (DeviceDetailHandler kind 4; UiCallback kind 2 then shows it). */
class RenameDeviceCoroutine(private val activity: DeviceDetailActivity, private val name: String, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<JsonElement> {
    override suspend fun invoke() = ParentApp.instance.api.renameDevice(activity.deviceId, name)
}
