// Starts the app under Robolectric the way a launcher does: the stand-in servers run on loopback, the
// manifest's launcher activity opens, and the first screen's texts and a screenshot are written to
// target/start/ (screen.txt, screen.png). Run it with the README's start command.
package stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Servers.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val first = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        // The launcher may hand over to another screen (the login gate): show the one now on top.
        val next: Intent? = shadowOf(first).nextStartedActivity
        // On a device, the screen on top is the end of the whole handover chain; this follows only
        // one hop, so a screen that next itself starts is not the one captured.
        val shown = if (next != null) Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get() else first
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val root = shown.window.decorView
        val out = File("target/start").apply { mkdirs() }
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        File(out, "screen.txt").writeText("${shown.javaClass.name}\n" + texts.joinToString("\n") + "\n")
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2160, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2160)
        val bitmap = Bitmap.createBitmap(1080, 2160, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${shown.javaClass.name}; texts and screenshot in ${out.absolutePath}")
    }
}
