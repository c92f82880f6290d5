/*
 * Robolectric tests for family management: creating, joining, renaming, inviting, transferring
 * ownership, leaving and dissolving a family, plus adding, editing and deleting child profiles.
 * Tests drive FamilyActivity, the tabs of MainActivity and ChildEditActivity by visible text and
 * answer their dialogs. They then read the server's record through Servers.iot by access token.
 * The helpers take an optional token, whose default is the one the session holds when they are
 * called, so a test can also look at another parent's view of the same family.
 */
package com.talralix.parent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.talralix.parent.core.ApiOut
import com.talralix.parent.ui.ChildEditActivity
import com.talralix.parent.ui.FamilyActivity
import com.talralix.parent.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.Servers
import stubs.IotServer

class FamilyTest : AppTest() {
    private val iot = Servers.iot
    private fun token() = app.session.accessToken
    private fun me(token: String = token()) = iot.parentOf(token)
    private fun family(token: String = token()): IotServer.Family = iot.familyOf(token)
    /**
     * single() fails the test unless the family has exactly one child.
     */
    private fun child() = family().children.single()

    /**
     * Runs the activity through create, start and resume, using an explicit intent for cls.
     */
    private fun <T : Activity> start(cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, Intent(app, cls)).setup()

    /** The family page, loaded; the controller lets a test come back to it (pause, resume). */
    private fun familyPage(): ActivityController<FamilyActivity> =
        start(FamilyActivity::class.java).also { c -> waitFor("the family page") { shows(c.get(), "我是") || shows(c.get(), "还没有家庭") } }

    /**
     * Logs in through the API instead of the login page and stores the result in the session,
     * switching the acting user without UI; the cast fails the test if the login is not Ok.
     */
    private fun login(phone: String) =
        app.session.saveAuth((runBlocking { app.api.login(phone, "secret1") } as ApiOut.Ok).data)

    /**
     * Reads the text of the first clip item; the !! fails the test if nothing was copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /**
     * Sets the open DatePickerDialog and presses OK. The month is zero-based as in DatePicker, so
     * (2016, 0, 5) shows as 2016-01-05.
     */
    private fun pickDate(y: Int, m: Int, d: Int) {
        (dialog as DatePickerDialog).apply { updateDate(y, m, d); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        // Idling runs the date callback so the editor shows the new date before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Saving is asynchronous: the test waits for the editor to finish, then compares the toast
     * with the expected text.
     */
    private fun save(edit: ChildEditActivity, toast: String) {
        click(edit, "保存")
        waitFor("the editor to close") { edit.isFinishing }
        assertEquals(toast, toast())
    }

    @Test
    fun theFamilyPageOpensFromTheProfileAndFamilyTabs() {
        signIn("王爸爸")
        setUpFamily()
        val main = open(MainActivity::class.java)
        click(main, "我")
        waitForText(main, "测试之家")
        click(main, "测试之家")
        val page = follow(main, FamilyActivity::class.java)
        waitForText(page, "创建者（你）")
        // The owner sees the family id, their own name, the child with gender and the
        // missing-birthday note, and the dissolve action, but not the leave action.
        assertTrue(texts(page).containsAll(listOf("我的家庭", family().id, "王爸爸", "小明", "男 · 没填生日", "解散家庭")))
        assertFalse(shows(page, "退出家庭"))
        click(main, "家人")
        // The family tab sums up one parent and one child before it opens the same page.
        waitForText(main, "1 位家长 · 1 个孩子")
        click(main, "测试之家")
        waitForText(follow(main, FamilyActivity::class.java), "小明")
    }

    @Test
    fun createAFamilyWithTheNameDialog() {
        signIn("赵爸爸")
        val page = familyPage().get()
        assertTrue(shows(page, "还没有家庭") && shows(page, "赵爸爸"))
        click(page, "创建家庭")
        // A single space is refused with the empty-name toast, so a blank name counts as empty.
        answer(" ", "确定")
        assertEquals("名称不能为空", toast())
        click(page, "创建家庭")
        answer("赵家", "确定")
        waitForText(page, "创建者（你）")
        assertEquals("已创建「赵家」", toast())
        // The new family has the typed name and the current parent as owner.
        assertEquals("赵家" to me().id, family().let { it.name to it.owner })
    }

    @Test
    fun joinByInviteCodeAndAWrongCodeShowsTheServersError() {
        signIn("李爸爸")
        setUpFamily()
        val f = family()
        signIn("李妈妈")
        val page = familyPage().get()
        click(page, "加入家庭")
        // A three-character code is refused on the page with the 10-character hint. WRONGCODE1 has
        // 10 characters, so it reaches the server and comes back with the server's own error text.
        answer("123", "确定")
        assertEquals("邀请码是 10 位，检查有没有漏抄", toast())
        click(page, "加入家庭")
        answer("WRONGCODE1", "确定")
        waitFor("the server's error") { toast() == "家庭不存在（邀请码填错也会是这个）" }
        assertTrue(shows(page, "还没有家庭"))
        // After the refused code the parent still has no family on the server.
        assertNull(me().familyId)
        click(page, "加入家庭")
        answer(f.invite, "确定")
        // The parent who joins sees the ordinary-member role.
        waitForText(page, "普通成员")
        assertEquals("已加入「测试之家」", toast())
        assertEquals(f.id, me().familyId)
    }

    @Test
    fun theOwnerRenamesTheFamilyAndMakesANewInviteCodeToCopy() {
        signIn()
        setUpFamily()
        // The old code is kept to prove that opening the invite dialog makes a new one.
        val old = family().invite
        val page = familyPage().get()
        click(page, "家庭名称")
        answer("新家", "确定")
        waitForText(page, "新家")
        assertEquals("新家", family().name)
        click(page, "家庭邀请码")
        // Waits until the dialog text holds the code label, which appears once the new code has
        // loaded.
        waitFor("the invite dialog") { texts(dialog.window!!.decorView).any { "邀请码  " in it } }
        val f = family()
        assertNotEquals(old, f.invite)
        // The dialog shows the family id and the code on two lines, each label followed by two
        // spaces.
        assertTrue(texts(dialog.window!!.decorView).any { "家庭编号  ${f.id}\n邀请码  ${f.invite}" in it })
        click(dialog.window!!.decorView, "复制邀请码")
        // Pairing the clip with the toast checks both in one assertion.
        assertEquals(f.invite to "已复制邀请码", clip() to toast())
    }

    @Test
    fun theOwnerTransfersToAnotherParentThenGetsTheOwnerOnlyToastAndLeaves() {
        val ownerPhone = signIn("周爸爸")
        setUpFamily()
        // With only one parent in the family, transfer is refused by a toast before any dialog
        // opens.
        click(familyPage().get(), "转让创建者身份")
        assertEquals("家里只有你一位家长，先把另一半邀请进来", toast())
        val code = family().invite
        signIn("周妈妈")
        // The second parent joins through the API with an empty first argument and only the code;
        // check stops the test unless the join is Ok.
        check(runBlocking { app.api.joinFamily("", code) } is ApiOut.Ok)
        // The member's token is kept, so the server can later be read from their side after the
        // owner logs back in.
        val member = token()
        login(ownerPhone)
        val page = familyPage().get()
        click(page, "转让创建者身份")
        val list = (dialog as AlertDialog).listView
        // The transfer list shows only the other parents, never the owner.
        assertEquals(listOf("周妈妈"), (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        pick(0)
        answer(null, "转让")
        waitForText(page, "普通成员")
        assertEquals("已转让给「周妈妈」", toast())
        // On the server, ownership is now held by the member's id.
        assertEquals(me(member).id, family().owner)
        click(page, "家庭名称")
        // The former owner can no longer rename; the refusal is a toast.
        assertEquals("只有家庭创建者能改名", toast())
        click(page, "退出家庭")
        answer(null, "退出")
        waitForText(page, "还没有家庭")
        assertEquals("已退出家庭", toast())
        assertNull(me().familyId)
        // Leaving does not remove the family: the member still sees it under the same name.
        assertEquals("测试之家", family(member).name)
    }

    @Test
    fun theOwnerDissolvesTheFamily() {
        signIn()
        setUpFamily()
        val page = familyPage().get()
        click(page, "解散家庭")
        answer(null, "解散")
        waitForText(page, "还没有家庭")
        assertEquals("家庭已解散", toast())
        assertNull(me().familyId)
    }

    @Test
    fun inviteFromTheDiscoverTabWithCopyCodeAndCopyLink() {
        signIn()
        setUpFamily()
        val old = family().invite
        val main = open(MainActivity::class.java)
        click(main, "发现")
        waitForText(main, "邀请家人")
        click(main, "邀请家人")
        waitForText(main, "复制邀请码")
        val f = family()
        // Opening the invite panel makes a new invite code, as on the family page.
        assertNotEquals(old, f.invite)
        assertTrue(texts(main).containsAll(listOf(f.id, f.invite)))
        click(main, "复制邀请码")
        assertEquals(f.invite, clip())
        click(main, "复制邀请链接（对方扫/点开）")
        // The copied link is the join link that a scan turns into a join.
        assertEquals("account-iot://join?family_id=${f.id}&invite_code=${f.invite}" to "已复制邀请链接", clip() to toast())
    }

    @Test
    fun addAChildFromTheFamilyPageAndFromTheFamilyTab() {
        signIn()
        // Only the family is created, so the page starts with no child profiles.
        check(runBlocking { app.api.createFamily("测试之家") } is ApiOut.Ok)
        val pageC = familyPage()
        // The empty hint is clickable and opens the editor in add mode.
        click(pageC.get(), "还没有孩子档案")
        val edit = follow(pageC.get(), ChildEditActivity::class.java)
        // Add mode shows the add title and has no delete action.
        assertTrue(shows(edit, "添加孩子") && !shows(edit, "删除孩子档案"))
        edit.etNick.setText("小红")
        click(edit, "性别")
        // Picking entry 2 from the gender list stores gender 2 and shows it as 女.
        pick(2)
        click(edit, "生日")
        pickDate(2016, 0, 5)
        assertTrue(texts(edit).containsAll(listOf("小红", "女", "2016-01-05", "清除生日")))
        save(edit, "已添加「小红」")
        assertEquals(listOf("小红", 2, "2016-01-05"), child().let { listOf(it.nickname, it.gender, it.birthday) })
        // Pausing and resuming makes the family page reload, which is how the new child's line
        // appears.
        pageC.pause().resume()
        waitForText(pageC.get(), "女 · 2016-01-05")

        // A second path into the same editor, through the add button on the family tab.
        val mainC = start(MainActivity::class.java)
        click(mainC.get(), "家人")
        waitForText(mainC.get(), "小红")
        click(mainC.get(), "添加孩子")
        val edit2 = follow(mainC.get(), ChildEditActivity::class.java)
        edit2.etNick.setText("小刚")
        save(edit2, "已添加「小刚」")
        assertEquals(listOf("小红", "小刚"), family().children.map { it.nickname })
        mainC.pause().resume()
        // After the reload, the family tab sums up one parent and two children.
        waitForText(mainC.get(), "1 位家长 · 2 个孩子")
        assertTrue(shows(mainC.get(), "小刚"))
    }

    @Test
    fun editAChildOnTheFamilyPageThenClearItsBirthdayFromTheFamilyTab() {
        signIn()
        setUpFamily()
        val pageC = familyPage()
        click(pageC.get(), "小明")
        val edit = follow(pageC.get(), ChildEditActivity::class.java)
        waitForText(edit, "删除孩子档案")
        // Edit mode has the edit title; the child has no birthday yet, so there is no
        // clear-birthday action.
        assertTrue(shows(edit, "编辑孩子档案") && !shows(edit, "清除生日"))
        edit.etNick.setText("小明明")
        click(edit, "性别")
        pick(2)
        click(edit, "生日")
        // Month 5 is zero-based, so the editor shows 2015-06-01.
        pickDate(2015, 5, 1)
        assertTrue(texts(edit).containsAll(listOf("小明明", "女", "2015-06-01")))
        save(edit, "已保存")
        assertEquals(listOf("小明明", 2, "2015-06-01"), child().let { listOf(it.nickname, it.gender, it.birthday) })
        pageC.pause().resume()
        waitForText(pageC.get(), "女 · 2015-06-01")

        val mainC = start(MainActivity::class.java)
        click(mainC.get(), "家人")
        waitForText(mainC.get(), "小明明")
        click(mainC.get(), "小明明")
        val edit2 = follow(mainC.get(), ChildEditActivity::class.java)
        waitForText(edit2, "清除生日")
        click(edit2, "生日")
        (dialog as DatePickerDialog).datePicker.let { assertEquals(listOf(2015, 5, 1), listOf(it.year, it.month, it.dayOfMonth)) }
        // The picker is dismissed without a choice, so the stored date stays until the clear
        // action.
        dialog.dismiss()
        click(edit2, "清除生日")
        // Clearing shows the not-filled text and hides the clear action, and saving sends a null
        // birthday.
        assertTrue(shows(edit2, "没填") && !shows(edit2, "清除生日"))
        save(edit2, "已保存")
        assertNull(child().birthday)
        mainC.pause().resume()
        waitForText(mainC.get(), "女 · 没填生日")
    }

    @Test
    fun deleteAChildAfterConfirming() {
        signIn()
        setUpFamily()
        val pageC = familyPage()
        click(pageC.get(), "小明")
        val edit = follow(pageC.get(), ChildEditActivity::class.java)
        waitForText(edit, "删除孩子档案")
        click(edit, "删除孩子档案")
        answer(null, "删除")
        waitFor("the editor to close") { edit.isFinishing }
        assertEquals("已删除", toast())
        assertTrue(family().children.isEmpty())
        pageC.pause().resume()
        waitForText(pageC.get(), "还没有孩子档案")
    }

    @Test
    fun aBlankNicknameOrABadBirthdayIsRefused() {
        signIn()
        // check tests only createChild, the last expression in the block. The birthday 2015/6/1 is
        // stored in a form the editor will not accept.
        check(runBlocking { app.api.createFamily("测试之家"); app.api.createChild("小满", 1, "2015/6/1") } is ApiOut.Ok)
        val edit = open(ChildEditActivity::class.java, Intent().putExtra("child_id", child().id))
        // The editor shows the stored birthday as it is, without reformatting it.
        waitForText(edit, "2015/6/1")
        edit.etNick.setText("  ")
        click(edit, "保存")
        // A nickname of spaces is refused before anything else is checked.
        assertEquals("请填写昵称", toast())
        edit.etNick.setText("小满满")
        click(edit, "保存")
        // The birthday format is checked only on save, and the refusal keeps the editor open.
        assertEquals("生日要写成 2015-06-01 这样", toast())
        assertFalse(edit.isFinishing)
        // Neither refused save reached the server, so the profile keeps its first values.
        assertEquals("小满" to "2015/6/1", child().let { it.nickname to it.birthday })
    }
}
