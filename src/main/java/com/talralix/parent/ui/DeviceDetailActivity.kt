/*
 * Shows one device's detail page, using the device id, serial and name passed in the launching
 * intent, and closes right away with a toast if no device id was passed. render clears the body
 * and hands a LoadDevicesCoroutine and a DeviceDetailHandler to UiUtils.showBusy. Both companion
 * loaders chain their API calls and return the first ApiOut.Err unchanged. On success, loadHome
 * pairs the family info with this device's children, and loadUseRecords pairs up to 10 use records
 * with a child-id-to-nickname map.
 */
package com.talralix.parent.ui

import android.os.Bundle
import android.widget.LinearLayout
import app.actions.UiHelper.LayoutHolder
import com.talralix.parent.ParentApp
import com.talralix.parent.R
import com.talralix.parent.core.ApiOut
import app.actions.DeviceDetailHandler
import app.actions.SessionChecker
import app.actions.LoadDevicesCoroutine
import app.actions.UiHelper
import app.actions.UiUtils
import base.HostActivity

/** 学习机详情：最近使用。 */
class DeviceDetailActivity : HostActivity() {

    lateinit var page: LayoutHolder
    lateinit var body: LinearLayout

    // 读后再赋值。
    var deviceId: String = ""
    private var deviceSn: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or extra becomes "", which the empty check below treats as no device.
        deviceId = intent?.getStringExtra("device_id").orEmpty()
        deviceSn = intent?.getStringExtra("device_sn").orEmpty()
        val name = intent?.getStringExtra("device_name").orEmpty().ifEmpty { getString(R.string.device_default) }

        page = UiHelper.createPageLayout(this, name)
        body = page.root
        if (deviceId.isEmpty()) {
            UiHelper.showToast(this, "缺少设备编号")
            // The return is needed because finish does not end onCreate, so render would otherwise
            // still run.
            finish()
            return
        }
        render()
    }

    fun render() {
        // The body is cleared first so a repeated render does not stack a second set of views.
        body.removeAllViews()
        UiUtils.showBusy(this, body, false, null, null, LoadDevicesCoroutine(null) as (Any?) -> Any?, DeviceDetailHandler(this, 0), 14)
    }

    companion object {
        suspend fun loadHome(activity: DeviceDetailActivity): ApiOut<Any?> {
            val session = ParentApp.instance.session
            val homeOut = with(SessionChecker) { session.loadFamilyInfo() }
            if (homeOut is ApiOut.Err) return homeOut
            val childrenOut = ParentApp.instance.api.deviceChildren(activity.deviceId)
            if (childrenOut is ApiOut.Err) return childrenOut
            // Both casts hold because each Err case has already returned.
            return ApiOut.Ok(
                (homeOut as ApiOut.Ok).data to (childrenOut as ApiOut.Ok).data,
            )
        }

        suspend fun loadUseRecords(activity: DeviceDetailActivity): ApiOut<Any?> {
            val useOut = ParentApp.instance.api.useHistory(activity.deviceId, limit = 10)
            if (useOut is ApiOut.Err) return useOut
            // If the children lookup fails, this is not an error: the map falls back to empty, so
            // the records still load but their names stay unresolved.
            val childNameById = (ParentApp.instance.api.children() as? ApiOut.Ok)
                ?.data?.associate { it.id to it.nickname }
                ?: emptyMap<String, String>()
            return ApiOut.Ok(
                (useOut as ApiOut.Ok).data to childNameById,
            )
        }
    }
}
