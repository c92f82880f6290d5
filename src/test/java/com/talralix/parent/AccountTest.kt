/*
 * Drives the account screens as a user would and checks the session after each step: logging in,
 * refused logins, registering, losing the login when a refresh fails, logging out and editing the
 * nickname.
 */
package com.talralix.parent

import com.talralix.parent.ui.LoginActivity
import com.talralix.parent.ui.MainActivity
import com.talralix.parent.ui.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {
    private fun logIn(phone: String, password: String): LoginActivity {
        // Clearing the stored login first makes LoginActivity start from a logged-out session.
        app.session.clearAuth()
        val login = open(LoginActivity::class.java)
        login.phoneInput.setText(phone)
        login.passwordInput.setText(password)
        click(login, "登录")
        return login
    }

    @Test
    fun logInOpensTheHome() {
        val phone = signIn()
        val login = logIn(phone, "secret1")
        waitFor("the home") { login.isFinishing }
        follow(login, MainActivity::class.java)
        assertTrue(app.session.loggedIn)
    }

    @Test
    fun logInIsRefusedForAWrongPasswordOrABadPhone() {
        val phone = signIn()
        val login = logIn(phone, "wrong-pw")
        // submitting going false marks the refused request as answered; the page must stay open
        // and the session logged out.
        waitFor("the error toast") { !login.submitting }
        assertFalse(app.session.loggedIn)
        assertFalse(login.isFinishing)
        val bad = logIn("12ab", "secret1")
        // The malformed phone is rejected before any request, so the toast is there right after
        // the click without waiting.
        assertEquals("手机号要 6~20 位数字", toast())
        assertFalse(bad.submitting)
    }

    private fun submitRegistration(register: RegisterActivity, phone: String) {
        val values = listOf("张爸爸", phone, "secret1")
        // The hints and the values share an index: nickname, phone, password.
        listOf("孩子看到的名字", "请输入手机号", "至少 6 位").forEachIndexed { i, hint -> findHint(register.window.decorView, hint).setText(values[i]) }
        click(register, "注册")
    }

    @Test
    fun registerFromTheLoginScreen() {
        app.session.clearAuth()
        val login = open(LoginActivity::class.java)
        click(login, "注册")
        val register = follow(login, RegisterActivity::class.java)
        val phone = newPhone()
        submitRegistration(register, phone)
        waitFor("the home") { register.isFinishing }
        follow(register, MainActivity::class.java)
        assertEquals(phone, app.session.cachedParent()!!.phone)
        // The same phone cannot register twice.
        val again = open(RegisterActivity::class.java)
        submitRegistration(again, phone)
        waitFor("the error toast") { toast() != null }
        assertFalse(again.isFinishing)
    }

    @Test
    fun aRefusedRefreshOffersLoggingInAgain() {
        signIn()
        // An unusable refresh token plus server-expired access tokens leaves the home screen no
        // way to renew its login.
        app.session.refreshToken = "spent"
        stubs.Servers.iot.expireAccessTokens()
        val main = open(MainActivity::class.java)
        waitForText(main, "重新登录")
        click(main, "重新登录")
        follow(main, LoginActivity::class.java)
        assertFalse(app.session.loggedIn)
    }

    @Test
    fun logOutFromTheProfileTab() {
        signIn()
        val main = open(MainActivity::class.java)
        click(main, "我")
        waitForText(main, "退出登录")
        click(main, "退出登录")
        // null types nothing; only the dialog's 退出 button is pressed.
        answer(null, "退出")
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertFalse(app.session.loggedIn)
    }

    @Test
    fun editTheNicknameOnTheProfileTab() {
        signIn("旧名字")
        val main = open(MainActivity::class.java)
        click(main, "我")
        waitForText(main, "旧名字")
        click(main, "旧名字")
        // An empty nickname is refused with a toast before the second, valid edit.
        answer("", "确定")
        assertEquals("请填写昵称", toast())
        click(main, "旧名字")
        answer("新名字", "确定")
        waitForText(main, "新名字")
        click(main, "关于")
        assertTrue(texts(dialog.window!!.decorView).any { "小书童家长端" in it })
    }

    private fun findHint(root: android.view.View, hint: String): android.widget.EditText {
        if (root is android.widget.EditText && root.hint?.toString() == hint) return root
        // runCatching swallows a subtree's AssertionError and tries the next child; because
        // runCatching is inline, the return leaves findHint with the first match in depth-first
        // order.
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) runCatching { return findHint(root.getChildAt(i), hint) }
        throw AssertionError("no field $hint")
    }
}
