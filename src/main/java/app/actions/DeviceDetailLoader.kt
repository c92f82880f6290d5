/*
 * Wraps the device detail screen's use-record load as a no-argument suspend job returning ApiOut.
 */
package app.actions

import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.DeviceDetailActivity

/**
 * 加载该设备的使用记录。
 */
class DeviceDetailLoader(private val activity: DeviceDetailActivity, @Suppress("UNUSED_PARAMETER") c: Any?) : suspend () -> ApiOut<Any?> {
    /**
     * Passes the activity given to the constructor.
     */
    override suspend fun invoke() = load(activity)

    suspend fun load(activity: DeviceDetailActivity) =
        DeviceDetailActivity.loadUseRecords(activity)
}
