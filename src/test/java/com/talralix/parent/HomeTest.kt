/*
 * Robolectric tests of MainActivity as the home screen: sending a signed-out user to login,
 * loading five tabs from the servers, joining a family from the no-family panel, and retrying
 * after a load fails.
 */
package com.talralix.parent

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.LoginActivity
import com.talralix.parent.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import stubs.Servers

class HomeTest : AppTest() {
    @Test
    fun launcherSendsALoggedOutUserToLogin() {
        app.session.clearAuth()
        val main = open(MainActivity::class.java)
        follow(main, LoginActivity::class.java)
        // With no token, the home activity starts login and finishes itself.
        assertTrue(main.isFinishing)
    }

    @Test
    fun fiveTabsShowTheirContentFromTheServers() {
        val phone = signIn("王妈妈")
        setUpFamily()
        val main = open(MainActivity::class.java)
        waitForText(main, "书桌学习机")
        // Each tab's label shows whole, centred under its icon; the tab header pads for the status bar it is drawn under.
        val bar = (main.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup
        for (item in (0 until bar.childCount).map { bar.getChildAt(it) as ViewGroup }) {
            // In each tab item the second child is the label. It must end within the item's height
            // and be centred horizontally.
            val label = item.getChildAt(1) as TextView
            assertTrue(label.text.toString(), label.bottom <= item.height && label.gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL)
        }
        assertTrue(main.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0)
        click(main, "作业")
        waitForText(main, "还没有布置过作业")
        click(main, "家人")
        waitForText(main, "小明")
        click(main, "发现")
        waitForText(main, "还没有使用记录")
        click(main, "我")
        waitForText(main, phone)
        assertTrue(shows(main, "1 个孩子 · 1 台设备"))
    }

    @Test
    fun aUserWithNoFamilyJoinsOneFromThePanel() {
        signIn("李爸爸")
        setUpFamily()
        // The invite code is fetched through the API as the first parent before switching to the
        // second one.
        val code = runBlocking {
            val family = (app.api.parentInfo() as ApiOut.Ok).data.family!!
            (app.api.invite(family.id) as ApiOut.Ok).data.invite_code
        }
        signIn("李妈妈")
        val main = open(MainActivity::class.java)
        waitForText(main, "还没有家庭")
        click(main, "加入家庭")
        answer(code, "确定")
        waitForText(main, "书桌学习机")
        assertEquals("已加入家庭", toast())
    }

    @Test
    fun aFailedLoadOffersRetryAndRetryLoadsAgain() {
        signIn()
        setUpFamily()
        // The IoT server is stopped only until the error page shows; finally restarts it even if
        // the wait fails, so later steps and tests have a running server.
        Servers.iot.stop()
        val main = open(MainActivity::class.java)
        try {
            waitForText(main, "重试")
        } finally {
            Servers.iot.start()
        }
        click(main, "重试")
        waitForText(main, "书桌学习机")
    }
}
