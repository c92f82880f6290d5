/*
 * Robolectric tests that drive the device screens of the parent app from end to end. They cover
 * binding a learning device from a scanned or typed serial, joining a family from a scanned
 * invite, and renaming, unbinding and granting a device to a child from its detail page. Each test
 * signs in, usually sets up a family, then builds activities, clicks by visible text and follows
 * the activities they start. Results are checked twice: on screen or in a toast, and in the
 * server's own record read through Servers.iot. family() and device() re-read that record on every
 * call, using the token the session holds at that moment, so assertions see the state after the
 * last request.
 */
package com.talralix.parent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.ChildEditActivity
import com.talralix.parent.ui.DeviceDetailActivity
import com.talralix.parent.ui.FamilyActivity
import com.talralix.parent.ui.LoginActivity
import com.talralix.parent.ui.MainActivity
import com.talralix.parent.ui.ScanActivity
import com.talralix.parent.ui.bind.ScanResultActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import stubs.CameraStandIn
import stubs.IotServer
import stubs.Servers

class DeviceTest : AppTest() {
    private val iot = Servers.iot
    /**
     * The lookup uses the current session token, so after a second signIn it returns the second
     * user's family rather than the first one's.
     */
    private fun family(): IotServer.Family = iot.familyOf(app.session.accessToken)
    /**
     * single() fails the test when zero or several devices are bound, so this is only called where
     * exactly one device is expected.
     */
    private fun device() = family().devices.single()

    /**
     * Runs MainActivity through its full lifecycle and waits until the devices tab has drawn its
     * scan-to-add entry; the controller is returned so back() can later pause and resume the same
     * instance.
     */
    private fun home(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
            .also { c -> waitFor("the devices tab") { shows(c.get(), "扫码添加设备") } }

    /** Comes back to the home screen from another page, which shows the current tab anew. */
    private fun back(c: ActivityController<MainActivity>, text: String) = c.pause().resume().also { waitForText(c.get(), text) }

    /** The devices tab's header menu, item 1 (scan) or 2 (type a serial). */
    private fun headerMenu(main: MainActivity, item: Int) {
        // Depth-first search for the first visible ImageView that has a click listener; the test
        // relies on the header's menu icon being the first such image in view order.
        fun button(v: View): View? = if (v is ImageView && v.hasOnClickListeners() && v.visibility == View.VISIBLE) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }
        // The !! makes the test fail outright when no clickable image is found.
        button(main.window.decorView)!!.performClick()
        // Robolectric records the last popup shown, and its listener is called directly with the
        // item found by id, so item is a menu item id, not a position.
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
    }

    private fun field(a: Activity, index: Int): EditText {
        // Collects every EditText in depth-first order over the whole window, so index 0 is the
        // first input on the page and an index past the end throws.
        fun all(v: View): List<EditText> = if (v is EditText) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } }.orEmpty()
        return all(a.window.decorView)[index]
    }

    /**
     * Opens the result page the way the scanner hands text over: the raw string goes in the
     * raw_payload extra, the same extra the first test sees the scanner set.
     */
    private fun scanned(text: String) = open(ScanResultActivity::class.java, Intent().putExtra("raw_payload", text))

    /**
     * Clicks the list row showing name, follows the detail activity it starts, and waits for the
     * unbind button so the page has finished loading before any check.
     */
    private fun detailFrom(main: MainActivity, name: String): DeviceDetailActivity {
        click(main, name)
        return follow(main, DeviceDetailActivity::class.java).also { waitForText(it, "从家庭解绑这台设备") }
    }

    @Test
    fun aQrCodeScannedFromTheDevicesTabIsBoundAndListed() {
        signIn()
        setUpFamily()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val mainC = home()
        click(mainC.get(), "扫码添加设备")
        val scan = follow(mainC.get(), ScanActivity::class.java)
        // No camera under Robolectric: the starter falls back to the page with 重试 and 返回.
        waitForText(scan, "没有相机权限，扫不了码；可以手动输入设备序列号。")
        val sn = newSerial()
        // The serial is upper-cased in the link, so the check that sn appears on the result page
        // shows that the scanned serial is brought back to the case newSerial() produced.
        val qr = "account-iot://bind?sn=" + sn.uppercase()
        // A successful read must close what showQr returns, finish the scanner, and pass the exact
        // scanned text on in raw_payload.
        assertTrue(CameraStandIn.showQr(scan, qr).isClosed)
        assertTrue(scan.isFinishing)
        assertEquals(qr, shadowOf(scan).peekNextStartedActivity().getStringExtra("raw_payload"))
        val result = follow(scan, ScanResultActivity::class.java)
        assertTrue(texts(result).containsAll(listOf("扫到一台学习机", sn, "小书童学习机")))
        // The first input is the device name; the server record is checked for it after the bind.
        field(result, 0).setText("客厅机")
        click(result, "绑定")
        // The bind is asynchronous, so the page finishing is the signal that the server answered.
        waitFor("the bind") { result.isFinishing }
        assertEquals("绑定成功", toast())
        // After binding, the result page opens the new device's detail page, and resuming home
        // must then list the new name.
        waitForText(follow(result, DeviceDetailActivity::class.java), "客厅机")
        assertEquals("客厅机", family().devices.single { it.sn == sn }.name)
        back(mainC, "客厅机")
    }

    @Test
    fun withoutTheCameraPermissionTheScannerOffersRetryAndBack() {
        signIn()
        setUpFamily()
        val main = home().get()
        // A local helper lets the denied-permission path run twice, once for each fallback button.
        // It opens the scanner from menu item 1, checks that only the camera permission was asked
        // for, and checks that the system permission activity was started.
        fun deniedScanner(): ScanActivity {
            headerMenu(main, 1)
            val scan = follow(main, ScanActivity::class.java)
            val asked = shadowOf(scan).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(scan).nextStartedActivity.action)
            // Robolectric does not answer permission requests on its own, so a denial is fed to
            // the callback using the request code it recorded.
            scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            // Idling the main looper runs whatever the activity posted in response, so the
            // fallback text and buttons are on screen before the check.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(texts(scan).containsAll(listOf("没有相机权限，扫不了码；可以手动输入设备序列号。", "重试", "返回")))
            return scan
        }
        val retry = deniedScanner()
        // Retry does not ask for the permission again: it finishes the scanner and opens the
        // manual serial form.
        click(retry, "重试")
        assertTrue(retry.isFinishing)
        waitForText(follow(retry, ScanResultActivity::class.java), "输入学习机上的序列号")
        val back = deniedScanner()
        click(back, "返回")
        assertTrue(back.isFinishing)
        // Back only finishes the scanner; no activity is started after it.
        assertNull(shadowOf(back).nextStartedActivity)
    }

    @Test
    fun scannedTextsGiveABindPageOrTheManualFormWhichRefusesABadSerial() {
        signIn()
        setUpFamily()
        // Every text in the next list must come down to this one serial: the prefix iot_, then two
        // parts of 12 characters each, joined by underscores, in lower case.
        val sn = "iot_a1b2c3d4e5f6_112233445566"
        // The four inputs are an upper-case bind link, an SN: label with hyphens, two bare parts
        // separated by a space, and an https link carrying device_sn among other query parameters.
        for (text in listOf("account-iot://bind?sn=IOT_A1B2C3D4E5F6_112233445566", "SN:iot-a1b2c3d4e5f6:112233445566",
                "a1b2c3d4e5f6 112233445566", "https://x.example/d?device_sn=$sn&v=2")) {
            assertTrue(text, texts(scanned(text)).containsAll(listOf("扫到一台学习机", sn)))
        }
        // A short serial, and a link whose percent escape is cut off, both give the manual form.
        for (text in listOf("account-iot://bind?sn=iot_123", "account-iot://bind?sn=iot_a1%E")) {
            assertTrue(text, shows(scanned(text), "输入学习机上的序列号"))
        }
        val main = home().get()
        // Menu item 2 opens the same result activity with no payload, which shows the manual form.
        headerMenu(main, 2)
        val manual = follow(main, ScanResultActivity::class.java)
        assertTrue(shows(manual, "输入学习机上的序列号"))
        // A serial that is too short is refused with a format toast, so the family still holds
        // only the one device made by setUpFamily.
        field(manual, 0).setText("iot_123")
        click(manual, "绑定")
        assertEquals("序列号格式不对：要以 iot_ 开头、两段各 12 位", toast())
        assertEquals(1, family().devices.size)
        val other = newSerial()
        // Upper case with hyphens is accepted, and the stored sn equals the lower-case underscore
        // form, as the last assertion checks.
        field(manual, 0).setText(other.uppercase().replace('_', '-'))
        click(manual, "绑定")
        waitFor("the bind") { manual.isFinishing }
        assertEquals("绑定成功", toast())
        // The new device comes after the existing one and keeps the default name the bind page
        // offers, because only the serial field was filled.
        assertEquals(listOf("书桌学习机", "小书童学习机"), family().devices.map { it.name })
        assertEquals(other, family().devices[1].sn)
    }

    @Test
    fun aScannedInviteLinkJoinsTheFamilyAndOpensItsPage() {
        signIn("李爸爸")
        setUpFamily()
        // The first parent's family is read before switching users, so the join link carries a
        // real id and invite code.
        val f = family()
        signIn("李妈妈")
        val result = scanned("account-iot://join?family_id=${f.id}&invite_code=${f.invite}")
        waitFor("the join") { result.isFinishing }
        assertEquals("已加入「测试之家」", toast())
        assertEquals(f.id, follow(result, FamilyActivity::class.java).intent.getStringExtra("family_id"))
        // parentOf with the new token confirms on the server that the second parent now belongs to
        // that family.
        assertEquals(f.id, iot.parentOf(app.session.accessToken).familyId)
    }

    @Test
    fun aScanWhileLoggedOutWaitsForTheLoginThenGoesOn() {
        val phone = signIn()
        // clearAuth drops the session token; the phone returned by signIn is kept so the test can
        // log in again with the password secret1.
        app.session.clearAuth()
        val result = scanned("SN:iot_a1b2c3d4e5f6_112233445566")
        assertTrue(texts(result).containsAll(listOf("登录后才能添加设备", "去登录")))
        // The scanned text is kept in the session as pendingScan, so it survives the detour
        // through login.
        assertEquals("SN:iot_a1b2c3d4e5f6_112233445566", app.session.pendingScan)
        click(result, "去登录")
        val login = follow(result, LoginActivity::class.java)
        login.phoneInput.setText(phone)
        login.passwordInput.setText("secret1")
        click(login, "登录")
        waitFor("the home") { login.isFinishing }
        val main = follow(login, MainActivity::class.java)
        // After login, MainActivity itself starts the result page with the stored text, and
        // pendingScan is emptied so the scan is replayed only once.
        assertTrue(texts(follow(main, ScanResultActivity::class.java)).containsAll(listOf("扫到一台学习机", "iot_a1b2c3d4e5f6_112233445566")))
        assertEquals("", app.session.pendingScan)
    }

    @Test
    fun theListOpensADevicesDetailWhereItIsRenamedThenUnbound() {
        signIn()
        val sn = setUpFamily()
        val mainC = home()
        assertTrue(texts(mainC.get()).containsAll(listOf("书桌学习机", "当前没人使用", "离线")))
        val detail = detailFrom(mainC.get(), "书桌学习机")
        // The detail intent carries the serial as both device_id and device_sn, along with the
        // current name.
        assertEquals(listOf(sn, sn, "书桌学习机"), listOf("device_id", "device_sn", "device_name").map { detail.intent.getStringExtra(it) })
        waitForText(detail, "未授权 · 点上")
        assertTrue(texts(detail).containsAll(listOf("设备名称", "书桌学习机", "序列号", sn, "固件版本", "未知", "状态", "离线",
            "当前使用者", "还没切过人", "授权名单", "小明", "使用记录", "还没有切换过")))
        click(detail, "设备名称")
        answer("客厅机", "确定")
        // The new name must appear twice on the detail page before the server record is checked.
        waitFor("the new name") { texts(detail).count { it == "客厅机" } == 2 }
        assertEquals("客厅机", device().name)
        // Resuming home makes it reload the list; the detail page stays open and is used again
        // next.
        back(mainC, "客厅机")
        click(detail, "从家庭解绑这台设备")
        answer(null, "解绑")
        waitFor("the unbind") { detail.isFinishing }
        assertEquals("已解绑", toast())
        assertTrue(family().devices.isEmpty())
        // With no devices left, the home list shows its empty hint telling the user to scan a QR
        // code.
        back(mainC, "还没有设备，扫学习机上的二维码来添加")
    }

    @Test
    fun grantSwitchAndRevokeAChildShowOnTheDeviceAndInRecentActivity() {
        signIn()
        setUpFamily()
        val child = family().children.single()
        val mainC = home()
        val detail = detailFrom(mainC.get(), "书桌学习机")
        waitForText(detail, "未授权 · 点上")
        // Tapping the child's name toggles the grant; the row then shows the granted label and a
        // switch-to button.
        click(detail, "小明")
        waitFor("the grant") { shows(detail, "已授权 · 点掉") && shows(detail, "切给他") }
        assertEquals(setOf(child.id), device().granted)
        click(detail, "切给他")
        answer(null, "切换")
        waitFor("the switch") { shows(detail, "家长切换") }
        assertEquals("已切换", toast())
        assertTrue(shows(detail, "使用中"))
        assertEquals(child.id, device().current?.id)
        // The switch is recorded as one use for the child, whose byParent is the current parent's
        // id.
        assertEquals(listOf(child.id to iot.parentOf(app.session.accessToken).id), device().uses.map { it.childId to it.byParent })
        back(mainC, "正在给 小明 用")
        click(mainC.get(), "发现")
        waitForText(mainC.get(), "书桌学习机 · 小明")
        // The discover tab lists the use as a parent-switch entry that ends with the in-use
        // marker.
        assertTrue(texts(mainC.get()).any { it.startsWith("家长切换 · ") && it.endsWith(" 使用中") })
        waitForText(detail, "已授权 · 点掉")
        click(detail, "已授权 · 点掉")
        answer(null, "仍要移出")
        waitFor("the revoke") { shows(detail, "未授权 · 点上") && shows(detail, "家长切换") }
        assertTrue(device().granted.isEmpty())
        // The device stays on the revoked child until it is switched to another one.
        assertEquals(child.id, device().current?.id)
        // The single use stays open, because its end is still null after the revoke.
        assertNull(device().uses.single().end)
        assertTrue(shows(detail, "「小明」已经不在授权名单里了，但这台机器还挂在他名下；要么重新勾上，要么在设备上切给别的孩子。"))
    }

    @Test
    fun withNoChildrenTheGrantListOpensTheChildEditor() {
        signIn()
        // Creates a family and a device through the API with no child; && skips the bind if
        // creating the family fails, and check stops the test unless both calls return Ok.
        runBlocking { check(app.api.createFamily("测试之家") is ApiOut.Ok && app.api.bindDevice(newSerial(), "书桌学习机") is ApiOut.Ok) }
        val detail = detailFrom(home().get(), "书桌学习机")
        waitForText(detail, "先把孩子加进家庭，才能授权给设备")
        // The no-children hint is itself clickable and opens the child editor.
        click(detail, "先把孩子加进家庭，才能授权给设备")
        follow(detail, ChildEditActivity::class.java)
    }
}
