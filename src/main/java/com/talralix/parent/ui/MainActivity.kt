/*
 * Hosts the logged-in home: onCreate builds a page area over a tab bar from MainMenuAction kind
 * 0's list, selectTab runs a tab's action to fill that page, and onResume rebuilds the current tab
 * after the first resume.
 */
package com.talralix.parent.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.actions.MainMenuAction
import app.actions.MainTabClickListener
import app.actions.UiHelper
import app.actions.checkOtaUpdate
import base.HostActivity
import com.talralix.parent.ParentApp
import com.talralix.parent.ota.OtaService
import com.talralix.parent.ui.bind.ScanResultActivity
import kotlinx.coroutines.launch

/** The launcher: the login gate, then five tabs over a bottom bar. */
class MainActivity : HostActivity() {
    /** The page that the current tab's SheetBuilder fills. */
    @JvmField var page: FrameLayout? = null
    /**
     * Each entry is a label, an icon resource and the action that builds that tab; it is set only
     * once the login check passes.
     */
    private lateinit var tabs: List<Triple<String, Int, MainMenuAction>>
    private var current = START_TAB
    /**
     * False until the first onResume after the tabs exist, so that resume does not build the start
     * tab a second time.
     */
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = ParentApp.instance.session
        if (!session.loggedIn) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            // Returning here leaves tabs uninitialized, which onResume checks before it ever
            // selects a tab.
            return
        }
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(UiHelper.colorPage) }
        page = FrameLayout(this)
        root.addView(page, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LinearLayout(this).apply { setBackgroundColor(UiHelper.colorWhite) }
        @Suppress("UNCHECKED_CAST")
        tabs = MainMenuAction(this, 0).invoke() as List<Triple<String, Int, MainMenuAction>>
        tabs.forEachIndexed { i, (label, icon, _) ->
            val item = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER }
            item.addView(ImageView(this).apply { setImageResource(icon) }, LinearLayout.LayoutParams(UiHelper.dpToPx(this, 24), UiHelper.dpToPx(this, 24)))
            item.addView(UiHelper.createLabel(this, label, 11f, UiHelper.colorText, 0).apply { setPadding(0, 0, 0, 0); gravity = Gravity.CENTER })
            item.setOnClickListener(MainTabClickListener(this, i))
            // Width 0 with weight 1 gives every tab item an equal share of the bar.
            bar.addView(item, LinearLayout.LayoutParams(0, UiHelper.dpToPx(this, 56), 1f))
        }
        root.addView(bar)
        // The tab header (SheetBuilder) pads itself by the status bar's height.
        UiHelper.drawUnderStatusBar(this)
        setContentView(root)
        selectTab(START_TAB)
        // A scan kept while logged out goes on now.
        val pending = session.pendingScan
        if (pending.isNotEmpty()) {
            // Cleared before the result page opens, so a later onCreate does not open the same
            // scan again.
            session.pendingScan = ""
            startActivity(Intent(this, ScanResultActivity::class.java).putExtra("raw_payload", pending))
        }
        lifecycleScope.launch { checkOtaUpdate(OtaService(this@MainActivity), this@MainActivity) }
    }

    /** Coming back from another screen shows the current tab anew, with what that screen changed. */
    override fun onResume() {
        super.onResume()
        if (shown) selectTab(current)
        // Example: onCreate shows tab 0, the first resume only sets shown to true, and every later
        // resume rebuilds the current tab; a logged-out start leaves shown false.
        shown = ::tabs.isInitialized
    }

    /** Builds tab [index] anew. */
    fun selectTab(index: Int) {
        current = index
        tabs[index].third.invoke()
    }

    companion object {
        @JvmField val START_TAB = 0
    }
}
