/*
 * Gives the Robolectric tests a shared toolkit: a server start once per class, unique phones and
 * serials, account and family setup through the app's own Api, and helpers that find views by
 * their visible text. Because the app's calls finish on background threads, every wait pumps the
 * main looper by hand.
 */
package com.talralix.parent

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talralix.parent.core.ApiOut
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Servers
import java.util.concurrent.atomic.AtomicLong

/** Runs the app under Robolectric against the stand-in servers, with helpers that act as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /**
         * Seeded from the clock times 100, so runs started a millisecond apart begin 100 numbers
         * apart; for example, a seed of 123456700 gives 139123456701 as the first phone.
         */
        private val phones = AtomicLong(System.currentTimeMillis() % 10_000_000 * 100)

        @JvmStatic @BeforeClass fun servers() { Servers.start() }

        fun newPhone() = "139" + phones.incrementAndGet().toString().padStart(9, '0')
    }

    val app: ParentApp get() = ParentApp.instance

    /**
     * Lets the calls a test leaves running land within it: a late answer would otherwise lay out this
     * test's screens while the next test is set up, before that one has an application.
     */
    @After
    fun settle() {
        val end = System.currentTimeMillis() + 5_000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            val looper = shadowOf(Looper.getMainLooper())
            // Busy means queued main-looper work or a running kotlinx coroutines worker thread,
            // whose names start with DefaultDispatcher-worker.
            val busy = !looper.isIdle || Thread.getAllStackTraces().keys
                .any { it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }
            looper.idle()
            // Any busy round resets the count, so the loop ends only after three quiet rounds in a
            // row, about 60 ms, or after 5 seconds.
            quiet = if (busy) 0 else quiet + 1
            Thread.sleep(20)
        }
    }

    /** Registers a new parent through the app's Api and keeps the login, as the login screen does. */
    fun signIn(nickname: String = "测试家长"): String {
        val phone = newPhone()
        val out = runBlocking { app.api.register(phone, "secret1", nickname) }
        // The cast throws ClassCastException when registration is refused, which fails the calling
        // test.
        app.session.saveAuth((out as ApiOut.Ok).data)
        return phone
    }

    /**
     * Shares the phone counter, so serials never repeat a counter value; the mask keeps 48 bits of
     * nanoTime, exactly 12 hex digits.
     */
    fun newSerial() = "iot_%012x_%012x".format(phones.incrementAndGet(), System.nanoTime() and 0xffffffffffffL)

    /** Gives the signed-in parent a family "测试之家" with the child "小明" and a device "书桌学习机"; returns its serial. */
    fun setUpFamily(): String = runBlocking {
        val api = app.api
        check(api.createFamily("测试之家") is ApiOut.Ok)
        check(api.createChild("小明", 1, null) is ApiOut.Ok)
        val sn = newSerial()
        check(api.bindDevice(sn, "书桌学习机") is ApiOut.Ok)
        sn
    }

    /**
     * setup runs the activity through create, start and resume; setClass changes the given intent,
     * so extras from a followed intent reach the new screen.
     */
    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()

    /** Opens the screen [from] started last. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off the started queue, so each start can be
        // followed only once.
        val next = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        if (next.component?.className != cls.name) fail("started ${next.component?.className}, not ${cls.name}")
        return open(cls, next)
    }

    /** Runs the main looper until [cond] holds, while the app's network calls run on their threads. */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // Idling runs whatever the background calls have posted to the main thread, so cond
            // sees their effects; the 20 ms sleep lets those threads progress.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // An invisible view hides its whole subtree, so texts and shows only see what a user
            // could see.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(a: Activity) = texts(a.window.decorView)

    fun shows(a: Activity, text: String) = texts(a).any { text in it }

    fun waitForText(a: Activity, text: String) = waitFor("\"$text\" on ${a.javaClass.simpleName}: ${texts(a)}") { shows(a, text) }

    /** Clicks the view that shows [text] (or its nearest clickable parent). */
    fun click(root: View, text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = find(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Walks up from the text view to the first ancestor with a click listener; the view root
        // is not a View, so the walk ends there.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("\"$text\" is not clickable")).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(a: Activity, text: String) = click(a.window.decorView, text)

    val dialog: Dialog get() = ShadowDialog.getLatestDialog() ?: throw AssertionError("no dialog")

    /** Types [value] into the latest dialog's field and presses its button [button]. */
    fun answer(value: String?, button: String) {
        val root = dialog.window!!.decorView
        // A null value only presses the button, for dialogs without a field; otherwise the first
        // EditText found depth-first gets the value.
        if (value != null) {
            fun field(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
            field(root)!!.setText(value)
        }
        click(root, button)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Picks entry [index] of the latest list dialog (AppCompat's or the platform's). */
    fun pick(index: Int) {
        // A dialog of neither kind makes the second cast throw.
        val list = (dialog as? androidx.appcompat.app.AlertDialog)?.listView ?: (dialog as android.app.AlertDialog).listView
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
