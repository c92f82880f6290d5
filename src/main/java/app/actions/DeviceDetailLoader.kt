package app.actions

import com.talralix.parent.ui.DeviceDetailActivity

/**
 * 加载该设备的使用记录。
 */
object DeviceDetailLoader {
    /**
     * Delegates to DeviceDetailActivity.loadUseRecords and returns its result unchanged.
     */
    suspend fun load(activity: DeviceDetailActivity) =
        DeviceDetailActivity.loadUseRecords(activity)
}
