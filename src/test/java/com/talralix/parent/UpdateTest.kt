/*
 * Drives the app's over-the-air update flow under Robolectric, from the settings page and the
 * manual and start-up checks through the update dialog, the download screen and the background
 * download notification, to the hand-off to the system installer. Each test talks to the shared
 * update server Servers.ota (or, for a forced update, a second OtaServer reached through the
 * parent.ota.url property) and reads back what the app saved in OtaPreferences. It also reads the
 * server's event log from an index taken at the test's start, so events of earlier tests are
 * ignored. Some tests hold the server's monitor to freeze its reply while they assert the
 * in-between screen. A test that stops a server starts it again in finally, so later tests still
 * reach it.
 */
package com.talralix.parent

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.talralix.parent.ota.OtaNotificationHelper
import com.talralix.parent.ota.OtaPreferences
import com.talralix.parent.ui.MainActivity
import com.talralix.parent.ui.OtaDownloadActivity
import com.talralix.parent.ui.OtaSettingsActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.OtaServer
import stubs.Servers
import java.io.File

/** The update jobs against stubs.Servers.ota: stable offers 1.0.1, beta 1.1.0; the app is 1.0.2. */
class UpdateTest : AppTest() {
    /**
     * A getter, so a new OtaPreferences is built on every use, against the app of the running
     * test.
     */
    private val prefs get() = OtaPreferences(app)
    /**
     * The path the app is expected to download from, "/download/" followed by the file name of
     * Servers.apk; it is both the url extra given to the download screen and the one the update
     * dialog must pass on.
     */
    private val apkUrl = "/download/${Servers.apk.name}"
    /**
     * A getter because each test has its own cache folder; it is the file a finished download must
     * fill and a failed one must leave absent.
     */
    private val cachedApk get() = File(app.cacheDir, "ota_update.apk")

    /** FileProvider keeps its roots for the whole JVM, while Robolectric gives each test a new cache folder. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * The main looper is idled first so that a pending fragment transaction that shows the dialog
     * has run before the lookup; the result is null when no DialogFragment has the tag
     * "ota_dialog" or it has no dialog yet.
     */
    private fun updateDialog(a: FragmentActivity): Dialog? {
        shadowOf(Looper.getMainLooper()).idle()
        return (a.supportFragmentManager.findFragmentByTag("ota_dialog") as? DialogFragment)?.dialog
    }

    /**
     * The dialog is kept inside the polled condition, so the caller gets the same object whose
     * appearance ended the wait.
     */
    private fun checkByHand(page: OtaSettingsActivity): Dialog {
        click(page, "检查更新")
        var d: Dialog? = null
        waitFor("the update dialog") { updateDialog(page).also { d = it } != null }
        return d!!
    }

    /** Reported events since [from], as "event version". */
    private fun events(from: Int) = Servers.ota.events.toList().drop(from).map { "${it.event} ${it.version}" }

    /**
     * Looks up the notification with id 9527 and returns its title and text from the standard
     * extras, or null when none is posted; a missing extra becomes the string "null" through
     * Kotlin's toString on null.
     */
    private fun notification(c: Context): Pair<String, String>? =
        shadowOf(c.getSystemService(NotificationManager::class.java)).getNotification(9527)
            ?.extras?.let { it.getCharSequence("android.title").toString() to it.getCharSequence("android.text").toString() }

    /** [install] opens the system installer on the cached APK through the FileProvider. */
    private fun assertHandedToTheInstaller(install: Intent) {
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.talralix.parent.fileprovider", install.data!!.authority)
        // Without the read grant the installer could not open the content URI that the
        // FileProvider hands out.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading the URI back through the content resolver proves that it resolves to the cached
        // file and that this file holds exactly the bytes of Servers.apk.
        assertArrayEquals(Servers.apk.readBytes(), app.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() })
    }

    /**
     * Carries only the url and version extras and no component; the background test adds one with
     * setClass because it builds the activity through Robolectric directly.
     */
    private fun download() = Intent().putExtra("url", apkUrl).putExtra("version", "1.1.0")

    @Test
    fun settingsPageFromTheProfileTabSavesItsChoicesAndTheNextCheckUsesTheChannel() {
        signIn()
        val main = open(MainActivity::class.java)
        click(main, "我")
        waitForText(main, "软件更新")
        click(main, "软件更新")
        val page = follow(main, OtaSettingsActivity::class.java)
        // The starting state is version 1.0.2, auto upgrade off and the stable channel.
        assertTrue(texts(page).containsAll(listOf("正式版 1.0.2", "关", "Stable（稳定版）")))
        click(page, "自动升级")
        assertTrue(prefs.autoUpgrade)
        // A newly opened settings page shows the switch as on, so the choice was saved and not
        // only drawn on the first page.
        assertTrue("开" in texts(open(OtaSettingsActivity::class.java)))
        click(page, "升级通道")
        (dialog as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals("beta", prefs.channel)
        assertTrue(shows(page, "Beta（尝鲜版）"))
        // Beta offers 1.1.0, above the app's 1.0.2, so a manual check now brings up the dialog;
        // stable's 1.0.1 would not.
        val offer = checkByHand(page)
        assertTrue(texts(offer.window!!.decorView).contains("发现新版本 v1.1.0"))
    }

    @Test
    fun checkByHandSaysLatestOrShowsTheError() {
        val page = open(OtaSettingsActivity::class.java)
        // Holding the stand-in's lock keeps the answer waiting while the page shows the check.
        synchronized(Servers.ota) {
            click(page, "检查更新")
            assertTrue(shows(page, "正在检查更新…"))
        }
        waitFor("the answer") { toast() != null }
        assertEquals("已是最新版本", toast())
        assertTrue(shows(page, "检查更新"))
        assertNull(updateDialog(page))
        // With the server stopped, the next check fails to connect; finally restarts it even if
        // the wait times out, because the other tests share it.
        Servers.ota.stop()
        try {
            click(page, "检查更新")
            // The toast from the previous check is still current, so the wait is for any other
            // text.
            waitFor("the error") { toast() != "已是最新版本" }
        } finally {
            Servers.ota.start()
        }
        assertEquals("连不上服务器（地址对不对？服务起没起？）", toast())
        // After the error the page is back on its settings rather than the checking state.
        assertTrue(shows(page, "自动升级"))
    }

    @Test
    fun theUpdateDialogRemembersRemindLaterOrOpensTheDownload() {
        signIn()
        // Set before the page opens, so its check goes to the beta channel and gets 1.1.0.
        prefs.channel = "beta"
        val page = open(OtaSettingsActivity::class.java)
        val offer = checkByHand(page)
        val shown = texts(offer.window!!.decorView)
        assertTrue(shown.containsAll(listOf("发现新版本 v1.1.0", "安装包大小：64.0 KB", "更新内容：", "beta: 1.0.2 → 1.1.0")))
        click(offer.window!!.decorView, "稍后提醒")
        assertFalse(offer.isShowing)
        // "Remind later" saves the offered version together with a time that must lie within the
        // last minute.
        assertEquals("1.1.0", prefs.remindedVersion)
        assertTrue(System.currentTimeMillis() - prefs.lastRemindTime < 60_000)
        assertNull(shadowOf(page).nextStartedActivity)
        // The start check offers a version reminded today no more.
        prefs.lastCheckTime = 0
        // lastCheckTime was reset to 0 above, so this start check runs; a value above 0 marks its
        // end, and since 1.1.0 was put off today it shows nothing.
        val main = open(MainActivity::class.java)
        waitFor("the start check") { prefs.lastCheckTime > 0 }
        assertNull(updateDialog(main))
        // A manual check still offers the version that was put off, so the reminder only holds
        // back the start check.
        click(checkByHand(page).window!!.decorView, "立即升级")
        val next = shadowOf(page).nextStartedActivity
        assertEquals(OtaDownloadActivity::class.java.name, next.component!!.className)
        assertEquals(apkUrl to "1.1.0", next.getStringExtra("url") to next.getStringExtra("version"))
    }

    @Test
    fun theStartCheckShowsAForcedUpdateThatCannotBeDismissedAndIsThrottled() {
        signIn()
        // minAcceptable 1.0.3 is above the app's 1.0.2, which makes this offer forced.
        val forced = OtaServer("1.0.3", "1.1.0", Servers.apk, minAcceptable = "1.0.3")
        val base = System.getProperty("parent.ota.url")
        // The app takes its server address from this property, and start() gives the new server's
        // address; the old value is put back in finally.
        System.setProperty("parent.ota.url", forced.start())
        try {
            val main = open(MainActivity::class.java)
            var offer: Dialog? = null
            waitFor("the forced update") { updateDialog(main).also { offer = it } != null }
            val d = offer!!
            assertFalse("稍后提醒" in texts(d.window!!.decorView))
            // Back must not dismiss a forced offer.
            d.onBackPressed()
            assertTrue(d.isShowing)
            click(d.window!!.decorView, "立即升级")
            assertEquals(apkUrl, shadowOf(main).nextStartedActivity.getStringExtra("url"))
            // A second read finding nothing shows that the click started exactly one activity.
            assertNull("the download opens once", shadowOf(main).nextStartedActivity)
            // Within a day the next start does not ask the server again.
            val checked = prefs.lastCheckTime
            val again = open(MainActivity::class.java)
            // The pause gives a start check time to run if one were made; the unchanged
            // lastCheckTime then shows that no request was sent within the day.
            Thread.sleep(500)
            assertNull(updateDialog(again))
            assertEquals(checked, prefs.lastCheckTime)
        } finally {
            System.setProperty("parent.ota.url", base)
            forced.stop()
        }
    }

    @Test
    fun downloadStreamsTheApkIntoTheCacheAndInstallHandsItToTheInstaller() {
        // The event count before the test, so that events(from) sees only this test's reports.
        val from = Servers.ota.events.size
        val screen = open(OtaDownloadActivity::class.java, download())
        waitForText(screen, "下载完成，可以安装")
        assertEquals(100, screen.progressBar.progress)
        assertTrue(texts(screen).containsAll(listOf("100%", "下载完成", "安装")))
        // Once the download has finished, the background download button is no longer shown.
        assertFalse(shows(screen, "后台下载"))
        assertArrayEquals(Servers.apk.readBytes(), cachedApk.readBytes())
        // A finished download reports download_start once and nothing else.
        assertEquals(listOf("download_start 1.1.0"), events(from))
        assertNotNull(screen.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("ota_update"))
        // The service posts this notification on its own thread just after the screen shows the end.
        waitFor("the finished notification") { notification(screen) == ("更新下载完成" to "版本 1.1.0 已下载完成，点击安装") }

        click(screen, "安装")
        assertHandedToTheInstaller(shadowOf(screen).nextStartedActivity)
        // After the hand-off the screen shows the installing state, and the wait below expects
        // install_complete to reach the server.
        assertTrue(shows(screen, "正在安装…"))
        waitFor("the install report") { "install_complete 1.1.0" in events(from) }
    }

    @Test
    fun aFailedDownloadShowsTheErrorAndRetryDownloadsAgain() {
        val from = Servers.ota.events.size
        // The server is down only while the screen opens and fails; finally restarts it so that
        // the retry below can connect.
        Servers.ota.stop()
        val screen = try {
            open(OtaDownloadActivity::class.java, download()).also { waitForText(it, "下载失败") }
        } finally {
            Servers.ota.start()
        }
        // The error names the server's port, cut from the property after its last colon, e.g. a
        // value ending ":41234" gives "41234".
        assertTrue(texts(screen).containsAll(listOf("重试", "Failed to connect to /127.0.0.1:" + System.getProperty("parent.ota.url")!!.substringAfterLast(':'))))
        // A failed attempt leaves no cached file behind.
        assertFalse(cachedApk.exists())
        click(screen, "重试")
        waitForText(screen, "下载完成，可以安装")
        assertArrayEquals(Servers.apk.readBytes(), cachedApk.readBytes())
        // Only the retry reached the server, so there is a single download_start.
        assertEquals(listOf("download_start 1.1.0"), events(from))
    }

    @Test
    fun backgroundDownloadGoesOnWithItsNotificationWhoseTapInstalls() {
        val from = Servers.ota.events.size
        // The stand-in answers one call at a time under its own lock: holding it keeps the download waiting.
        synchronized(Servers.ota) {
            // Built through Robolectric directly so the test can pause, stop and destroy the
            // screen itself while the server still holds the download back.
            val screen = Robolectric.buildActivity(OtaDownloadActivity::class.java, download().setClass(app, OtaDownloadActivity::class.java)).setup()
            click(screen.get(), "后台下载")
            // The background choice shows this toast and finishes the screen, so the download must
            // go on without it.
            assertEquals("将在通知栏继续显示下载进度", toast())
            assertTrue(screen.get().isFinishing)
            screen.pause().stop().destroy()
        }
        // The notification is read through app because the screen is already destroyed.
        waitFor("the finished download") { notification(app)?.first == "更新下载完成" }
        assertArrayEquals(Servers.apk.readBytes(), cachedApk.readBytes())
        assertEquals(listOf("download_start 1.1.0"), events(from))
        // 点击安装 opens the download screen, which installs the cached APK instead of downloading.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(9527)
        assertEquals(OtaNotificationHelper.CHANNEL_ID, done.channelId)
        // Sends the notification's PendingIntent as a tap would.
        done.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        // The tap opens the download screen with ACTION_INSTALL rather than a url to download.
        assertEquals(OtaDownloadActivity::class.java.name to OtaNotificationHelper.ACTION_INSTALL, tap.component!!.className to tap.action)
        // With that action the screen finishes at once after handing the cached APK to the
        // installer.
        assertTrue(Robolectric.buildActivity(OtaDownloadActivity::class.java, tap).setup().get().isFinishing)
        assertHandedToTheInstaller(shadowOf(app).nextStartedActivity)
        // Exactly one download and one install are reported, in that order.
        waitFor("the install report") { events(from) == listOf("download_start 1.1.0", "install_complete 1.1.0") }
    }
}
