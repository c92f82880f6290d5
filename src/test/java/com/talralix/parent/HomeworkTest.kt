/*
 * Robolectric tests for the homework flow: creating homework by typing, with the camera or from
 * the gallery, waiting for recognition, editing and confirming a draft onto the task board,
 * revising it, and changing a task's status. Uploads and checks go through app.aiApi, whose list,
 * draft and tasks calls read the server's state. The draft page waits with delay(), so waitPolling
 * advances Robolectric's main-looper clock while real time passes for the server's parse.
 */
package com.talralix.parent

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.talralix.parent.core.ApiOut
import com.talralix.parent.core.HomeworkDoc
import com.talralix.parent.core.UploadResult
import com.talralix.parent.ui.AssetViewActivity
import com.talralix.parent.ui.HomeworkDraftActivity
import com.talralix.parent.ui.HomeworkNewActivity
import com.talralix.parent.ui.HomeworkTasksActivity
import com.talralix.parent.ui.MainActivity
import com.talralix.parent.ui.ShootActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import stubs.PhotoCameraStandIn
import stubs.Servers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** Homework jobs against the AI stand-in; photos are pages the test draws, read by tesseract. */
class HomeworkTest : AppTest() {
    /**
     * These two lines are both typed as text and drawn into photos, so every route expects two
     * items with these titles.
     */
    private val lines = listOf("Math page 12", "Read two poems")
    /**
     * The getter reads app.aiApi again on every use.
     */
    private val ai get() = app.aiApi

    /** Signs in with the family of AppTest; returns the device serial and the child 小明's id. */
    private fun family(): Pair<String, String> {
        signIn()
        val sn = setUpFamily()
        // The AI API's child list must hold exactly one child; its child_member_id is a String
        // here, so checks compare child.toInt() with the numeric row fields.
        return sn to runBlocking { ai.children() }.let { (it as ApiOut.Ok).data.single().child_member_id }
    }

    private fun homeworkTab(): MainActivity = open(MainActivity::class.java).also {
        click(it, "作业")
        waitForText(it, "拍照布置作业")
    }

    /** The header's menu of the homework tab, then its item [item]. */
    private fun headerMenu(main: MainActivity, item: String) {
        // Finds the first TextView in depth-first order, but below the root only one whose text is
        // the homework-tab title is kept; its parent is taken as the header.
        fun find(v: View): TextView? = v as? TextView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it))?.takeIf { t -> t.text == "布置作业" } } }
        val header = find(main.window.decorView)!!.parent as ViewGroup
        (0 until header.childCount).map { header.getChildAt(it) }.filterIsInstance<ImageView>().single().performClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // single() fails the test if no menu entry, or more than one, has that title.
        val entry = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == item }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(entry)
    }

    /** Uploads as the app does (text or image bytes) and waits until the stand-in has parsed it. */
    private fun uploaded(sn: String, child: String, text: String = "", image: ByteArray? = null): UploadResult {
        // Text and image go in one call; for a text-only upload image stays null, with the same
        // file name and type either way.
        val up = (runBlocking { ai.upload(sn, child, text, image, "homework.jpg", "image/jpeg") } as ApiOut.Ok).data
        // Polls the list until the row leaves the parsing state, whether it ends parsed or failed.
        waitFor("the parse of ${up.homework_id}") { row(up.homework_id).state != "parsing" }
        return up
    }

    /**
     * Each accessor casts to Ok, so a server error fails the test at once.
     */
    private fun rows() = (runBlocking { ai.list() } as ApiOut.Ok).data
    private fun row(id: String) = rows().single { it.homework_id == id }
    private fun doc(id: String): HomeworkDoc = (runBlocking { ai.draft(id) } as ApiOut.Ok).data

    /** Like waitFor, but lets the app's clock run too (the draft screen polls with delay()). */
    private fun waitPolling(a: Activity, text: String) {
        // At most 20 seconds of wall time. Each round advances the looper clock by 300 ms so
        // delay() on the page can fire, then sleeps 20 ms so the server can progress; on timeout
        // the failure lists the page's texts.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            if (shows(a, text)) return
            Thread.sleep(20)
        }
        fail("timed out waiting for \"$text\": ${texts(a)}")
    }

    /** A white page with [lines] in black, as a photo of a homework book. */
    private fun page(w: Int = 1000, h: Int = 500): Bitmap {
        // ARGB_8888 at 1000×500 by default; the size reaches the original-photo page as 1000×500.
        val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bm)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 56f }
        // Baselines sit at 140 + i*110, so the first line is at y=140 and the second at y=250,
        // both starting at x=60 and well inside the 500-pixel height.
        lines.forEachIndexed { i, line -> canvas.drawText(line, 60f, 140f + i * 110, paint) }
        return bm
    }

    /**
     * Only visible views are collected, but hidden groups are still searched, so a visible view
     * inside a hidden parent is included.
     */
    private fun <T : View> all(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root) && root.visibility == View.VISIBLE) listOf(type.cast(root)) else emptyList<T>()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), type) } } ?: emptyList())

    /** The [n]th clickable chip/row showing exactly [text]. */
    private fun tap(a: Activity, text: String, n: Int = 0) {
        // Matches the exact text and requires a click listener; n picks among repeats, and an n
        // past the matches throws.
        all(a.window.decorView, TextView::class.java).filter { it.text.toString() == text && it.hasOnClickListeners() }[n].performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks the first text starting with prefix, using its full text, for list rows whose text
     * starts with the item count.
     */
    private fun clickStarting(a: Activity, prefix: String) =
        click(a, all(a.window.decorView, TextView::class.java).first { it.text.startsWith(prefix) }.text.toString())

    @Test
    fun typedHomeworkFromTheHeaderMenuIsUploadedForTheChosenChild() {
        val (sn, child) = family()
        val main = homeworkTab()
        headerMenu(main, "打字布置")
        val new = follow(main, HomeworkNewActivity::class.java)
        waitForText(new, "书桌学习机（$sn）")
        // With no text typed, the upload is refused by a toast and nothing reaches the server.
        click(new, "上传并识别")
        assertEquals(new.getString(R.string.homework_text_empty), toast())
        assertTrue(rows().isEmpty())
        click(new, "孩子")
        // Entry 1 of the child list picks 小明 explicitly, so the row's child_member_id matches the
        // API's child id.
        pick(1)
        assertTrue(shows(new, "小明"))
        all(new.window.decorView, EditText::class.java).single().setText(lines.joinToString("\n"))
        click(new, "上传并识别")
        waitFor("the upload") { new.isFinishing }
        val draft = follow(new, HomeworkDraftActivity::class.java)
        waitPolling(draft, "确认无误，下发到学习机")
        assertTrue(shows(draft, "家长打字") && shows(draft, "小明") && shows(draft, "2 项内容") && shows(draft, lines[1]))
        val row = rows().single()
        // A typed upload is stored with source_kind text, the chosen child and the device serial.
        assertEquals(Triple("text", child.toInt(), sn), Triple(row.source_kind, row.child_member_id, row.device_sn))
        assertEquals(lines, doc(row.homework_id).items.map { it.title })
    }

    @Test
    fun aCameraPhotoIsReadByOcrAndItsOriginalCanBeViewed() {
        val (sn, child) = family()
        val main = homeworkTab()
        click(main, "拍照布置作业")
        val new = follow(main, HomeworkNewActivity::class.java)
        waitForText(new, "书桌学习机（$sn）")
        // Before any photo is taken, the upload is refused with the still-taking hint.
        click(new, "上传并识别")
        assertEquals(new.getString(R.string.homework_label_taking), toast())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(new, "重拍一张")
        val asked = shadowOf(new).nextStartedActivityForResult
        // Request code 41 is how the page asks ShootActivity for a photo; the same intent is used
        // to open it and to deliver its result.
        assertEquals(41, asked.requestCode)
        val shoot = open(ShootActivity::class.java, asked.intent)
        // The drawn page is handed to the shoot screen as JPEG bytes, as if the camera had
        // captured it.
        PhotoCameraStandIn.shoot(shoot, PhotoCameraStandIn.jpeg(page()))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shoot.isFinishing && shadowOf(shoot).resultCode == Activity.RESULT_OK)
        // Robolectric does not return results itself, so the shoot screen's result intent is
        // passed to the page by hand.
        shadowOf(new).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(shoot).resultIntent)
        // The preview counts as shown once any visible ImageView has a drawable.
        waitFor("the preview") { all(new.window.decorView, ImageView::class.java).any { it.drawable != null } }
        // 跟随设备当前使用者 sends no child: the stand-in refuses while the device has no user, and the page stays.
        click(new, "上传并识别")
        waitFor("the refusal") { toast() == "设备当前没有使用者，请选择孩子再上传" }
        assertTrue(rows().isEmpty() && !new.isFinishing)
        // Granting the child and switching the device to them through the IoT API gives the device
        // a current user, so the same upload is now accepted.
        runBlocking { app.api.grantChildren(sn, listOf(child)); app.api.switchChild(sn, child) }
        click(new, "上传并识别")
        waitFor("the upload") { new.isFinishing }
        val draft = follow(new, HomeworkDraftActivity::class.java)
        val id = draft.homeworkId
        // The screen keeps polling while the stand-in still reads the photo, then shows the draft.
        waitFor("tesseract") { row(id).state != "parsing" }
        // The server is done, but the page still shows the parsing hint until its next poll runs.
        assertTrue(shows(draft, "正在识别作业内容"))
        waitPolling(draft, "确认无误，下发到学习机")
        assertTrue(shows(draft, "小明") && lines.all { shows(draft, it) })
        assertEquals(Pair("image", lines), doc(id).let { it.source.kind to it.items.map { i -> i.title } })
        assertEquals(child.toInt(), row(id).child_member_id)
        click(draft, "作业本照片 · 看原图")
        val view = follow(draft, AssetViewActivity::class.java)
        // The original is reported at the drawn size, 1000×500.
        waitForText(view, "1000×500 · 这是下发到学习机的那一份")
    }

    @Test
    fun aGalleryPickIsShrunkIntoHwPhotos() {
        family()
        val main = homeworkTab()
        headerMenu(main, "拍作业本")
        val new = follow(main, HomeworkNewActivity::class.java)
        click(new, "从相册选")
        val asked = shadowOf(new).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", asked.intent.action to asked.intent.type)
        val uri = Uri.parse("content://gallery/images/1")
        // A 3200×2000 PNG is registered under a content URI, so the page reads it as if a gallery
        // had returned it.
        val png = ByteArrayOutputStream().also { page(3200, 2000).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(png))
        shadowOf(new).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        // Saved photos are expected in hw_photos under the cache directory, named photo_*.jpg.
        val dir = File(new.cacheDir, "hw_photos")
        waitFor("the saved photo") { all(new.window.decorView, ImageView::class.java).any { it.drawable != null } }
        val saved = dir.listFiles()!!.single { it.name.startsWith("photo_") && it.name.endsWith(".jpg") }
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(saved.path, it) }
        // The 3200×2000 pick is saved as a 1600×1000 JPEG: halved on both sides, keeping the 16:10
        // shape.
        assertEquals(Triple(1600, 1000, "image/jpeg"), Triple(size.outWidth, size.outHeight, size.outMimeType))
        // Picking a photo alone uploads nothing.
        assertTrue(rows().isEmpty())
    }

    @Test
    fun aFailedRecognitionOffersRefreshReparseAndLeaveAndItsUnreadableOriginalShowsTheError() {
        val (sn, child) = family()
        // Bytes that are not an image end the parse in failure; the asset id is kept for the
        // original-view check.
        val up = uploaded(sn, child, image = "not a photo".toByteArray())
        val main = homeworkTab()
        // A failed parse has no items, so its row starts with the zero-item count.
        clickStarting(main, "作业 0 项")
        val draft = follow(main, HomeworkDraftActivity::class.java)
        waitPolling(draft, "服务器原因码")
        // The failure page shows the server's reason code image_undecodable together with its
        // readable message.
        assertTrue(texts(draft).toString(), shows(draft, "image_undecodable") && shows(draft, "图片解不开"))
        // Holding the stand-ins' lock keeps the answer waiting while the page shows the hint.
        synchronized(Servers.iot) {
            click(draft, "刷新看看")
            assertTrue(shows(draft, "正在识别作业内容"))
        }
        waitPolling(draft, "服务器原因码")
        // Reparsing shows the parsing hint, then fails again with the same reason code.
        click(draft, "重新识别")
        waitPolling(draft, "正在识别作业内容")
        waitPolling(draft, "服务器原因码")
        // The failed reparse gives no toast; the error is shown only on the page.
        assertNull(toast())
        click(draft, "先不布置了")
        assertTrue(draft.isFinishing)
        val view = open(AssetViewActivity::class.java, Intent().putExtra("asset_id", up.asset_id))
        waitForText(view, "这张图在服务器上读不出来了")
        // After the whole round the row is still in the parse_failed state.
        assertEquals("parse_failed", row(up.homework_id).state)
    }

    @Test
    fun anEditedDraftIsConfirmedOntoTheTaskBoardThenRevised() {
        val (sn, child) = family()
        val id = uploaded(sn, child, lines.joinToString("\n")).homework_id
        val main = homeworkTab()
        clickStarting(main, "作业 2 项")
        val draft = follow(main, HomeworkDraftActivity::class.java)
        waitPolling(draft, "确认无误，下发到学习机")
        // Fills the deadline with two dialogs, date then time. Month 0 is zero-based, so the
        // result is 2030-01-05 09:07.
        fun deadline() {
            click(draft, "截止时间")
            (dialog as DatePickerDialog).apply { updateDate(2030, 0, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
            (dialog as TimePickerDialog).apply { updateTime(9, 7); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            shadowOf(Looper.getMainLooper()).idle()
        }
        deadline()
        // Setting, clearing and setting again checks both the clear action and a second pick.
        click(draft, "清除截止时间")
        assertTrue(shows(draft, "没设"))
        deadline()
        // The deadline is shown as month-day and hour:minute.
        assertTrue(shows(draft, "01-05 09:07"))
        click(draft, "预计总用时")
        answer("45", "确定")
        // The first input is the first item's title, so only that item is edited.
        all(draft.window.decorView, EditText::class.java).first().setText("Math page 13")
        tap(draft, "学科")
        answer("数学", "确定")
        tap(draft, "其他")
        // Entry 3 of the type list is shown as 练习 and sent as practice.
        pick(3)
        tap(draft, "数量")
        // Quantity takes two dialogs, the number and then the unit.
        answer("2", "确定")
        answer("页", "确定")
        tap(draft, "用时")
        answer("20", "确定")
        assertTrue(listOf("45 分钟", "数学", "练习", "2 页", "20 分钟").all { shows(draft, it) })
        click(draft, "确认无误，下发到学习机")
        waitFor("the confirm") { draft.isFinishing }
        assertEquals("已下发第 1 版", toast())
        val tasks = follow(draft, HomeworkTasksActivity::class.java)
        waitForText(tasks, "第 1 版")
        val sent = doc(id)
        // The server stores revision 1, the deadline as local ISO time without a zone, the
        // 45-minute total, and the child id as the string from family().
        assertEquals(listOf<Any?>(1, "2030-01-05T09:07:00", 45, child), listOf(sent.revision, sent.due_at, sent.estimated_total_min, sent.child_profile_id))
        val first = sent.items[0]
        assertEquals(listOf<Any?>("Math page 13", "数学", "practice", 2, "页", 20), listOf(first.title, first.subject, first.type, first.quantity?.num, first.quantity?.unit, first.est_min))
        assertEquals(lines[1], sent.items[1].title)
        // Revising reopens the draft page in revise mode, and confirming raises the revision to 2.
        click(tasks, "改内容，再下发一版")
        val again = follow(tasks, HomeworkDraftActivity::class.java)
        waitPolling(again, "改版并下发")
        assertTrue(shows(again, "这份已经下发过（第 1 版）"))
        click(again, "改版并下发")
        waitFor("the revise") { again.isFinishing }
        assertEquals("已下发第 2 版", toast())
        assertEquals(2, doc(id).revision)
    }

    @Test
    fun aTaskStatusIsChangedFromTheBoardAndTheSameStatusSendsNothing() {
        val (sn, child) = family()
        val id = uploaded(sn, child, lines.joinToString("\n")).homework_id
        // The draft is confirmed through the API with no extra data, so the board starts with both
        // tasks pending.
        runBlocking { ai.confirm(id, child, null) }
        val main = homeworkTab()
        clickStarting(main, "作业 2 项")
        val tasks = follow(main, HomeworkTasksActivity::class.java)
        waitForText(tasks, "0/2 已完成")
        assertTrue(shows(tasks, "第 1 版") && shows(tasks, lines[0]) && shows(tasks, "已确认，投递中"))
        click(tasks, "状态")
        // Entry 2 of the status list is done; the board then counts one of two finished and logs
        // the change.
        pick(2)
        waitForText(tasks, "1/2 已完成")
        assertEquals("已改成「已完成」", toast())
        assertTrue(shows(tasks, "家长 未开始→已完成：${lines[0]}"))
        click(tasks, "状态")
        // Picking the same status again gives a toast and sends nothing, so the server keeps a
        // single event.
        pick(2)
        assertEquals("本来就是「已完成」", toast())
        val board = (runBlocking { ai.tasks(id) } as ApiOut.Ok).data
        assertEquals(listOf("done", "pending"), board.tasks.map { it.status })
        assertEquals(1, board.events.size)
    }
}
