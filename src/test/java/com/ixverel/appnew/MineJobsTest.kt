/*
 * Robolectric tests cover the 我的 tab and the screens reached from it: album and avatar,
 * invite-code request, profile edit, VIP and coin payments, Alipay binding and withdrawal, liked,
 * visitor and blacklist pages, settings, feedback, update check, the voice code and reporting.
 * Each test logs in a seeded user with Backend.login, drives the UI, and checks both the views and
 * Backend.server.store. Payments are checked in two phases: first the order exists and is unpaid
 * with no effect, then after markPaid a resume or reload shows the result. Waiting relies on
 * Backend.await, whose block returns null until the expected state appears. LiveData values are
 * set to null before a reload, so each wait sees the new reply.
 */
package com.ixverel.appnew

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.helper.ItemTouchHelper
import com.ixverel.appnew.common.constant.Constant
import com.yalantis.ucrop.UCrop
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixverel.appnew.home.fragment.MineFragment
import com.ixverel.appnew.mine.ui.AboutWeActivity
import com.ixverel.appnew.mine.ui.AudioAuthActivity
import com.ixverel.appnew.mine.ui.BlackListActivity
import com.ixverel.appnew.mine.ui.FeedBackActivity
import com.ixverel.appnew.mine.ui.HistoryActivity
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.mine.ui.MyLikeListActivity
import com.ixverel.appnew.mine.ui.NotifySettingsActivity
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.mine.ui.SettingsActivity
import com.ixverel.appnew.mine.ui.UpdateImformationActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.mine.ui.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import com.ixverel.appnew.home.fragment.im.NewConversationListFragment
import server.Black

/** Area H: the 我的 tab (hosted alone here), settings, wallet, VIP and payments, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {

    /**
     * A getter, so the store is read at each use instead of being captured once before reset runs.
     */
    private val store get() = Backend.server.store

    @Before
    fun seed() {
        Backend.url
        // reset runs before each test, so follows, visits, blacks, orders and invite codes never
        // carry over between tests.
        Backend.reset()
    }

    /**
     * All extras are strings. The controller is returned, not just the activity, so tests can
     * pause, resume or recreate it later.
     */
    private fun <T : Activity> start(c: Class<T>, vararg extras: Pair<String, String>): ActivityController<T> {
        val intent = Intent(RuntimeEnvironment.getApplication(), c)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(c, intent).setup()
    }

    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, String>): T = start(c, *extras).get()

    /** 我的 once both of its loads have answered (initData's, then onResume's), so no late one changes what a test reads. */
    private fun mine(): MineFragment {
        // The host is created and started but not resumed, so the fragment's first load comes only
        // from initData.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().start()
        val f = MineFragment()
        // commitNow attaches the fragment synchronously, so its view and view model exist when the
        // next line reads them.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        Backend.await { f.mViewModel.mMineData.value }
        // Clearing the value makes the next wait end only on onResume's reply, not on the first
        // reply that is still held.
        f.mViewModel.mMineData.value = null
        // Resuming triggers the second load; once it has answered, nothing late can overwrite what
        // the test reads.
        host.resume().visible()
        Backend.await { f.mViewModel.mMineData.value }
        return f
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun dialog(a: FragmentActivity, tag: String): View =
        Backend.await { (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view }

    /**
     * The view holder exists only once the list has laid out that position, so the wait ends when
     * the row can be clicked.
     */
    private fun row(list: RecyclerView, pos: Int): View = Backend.await { list.findViewHolderForAdapterPosition(pos)?.itemView }

    /**
     * Counting the adapter's data, not the child views, includes rows that have not been laid out
     * yet.
     */
    private fun RecyclerView.count() = (adapter as BaseQuickAdapter<*, *>).data.size

    /**
     * Returns null if nothing was started; like nextStartedActivity, it consumes the intent it
     * returns.
     */
    private fun startedAfter(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    private fun awaitToast(text: String) = Backend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /** The card shows the user the stand-in holds; 恢复 clears the burned marks on the album. */
    @Test
    fun mineCardShowsTheUserAndRestoresBurnedPhotos() {
        Backend.login("13800000101")
        val me = store.user(101)!!
        // Adding one pair of viewer 201 and the first photo's id is one burn mark, so the counter
        // reads "1" and restoring must bring it to "0".
        store.fires.add(201 to me.photos[0].id)
        val f = mine()
        val v = f.view!!
        assertEquals("阿哲", v.findViewById<TextView>(R.id.mTvNickName).text.toString())
        assertEquals("会员中心", v.findViewById<TextView>(R.id.mIvVipTxt).text.toString())
        assertEquals(me.photos.size, v.findViewById<RecyclerView>(R.id.mRvMinePic).count())
        val burned = v.findViewById<TextView>(R.id.mTvNumberOfVisitors)
        assertEquals("1", burned.text.toString())
        v.findViewById<View>(R.id.mTvRestore).performClick()
        // The server's list is emptied first; the counter then updates from a reply, so each
        // change needs its own wait.
        Backend.await { store.fires.takeIf { it.isEmpty() } }
        Backend.await { burned.text.takeIf { it == "0" } }
        v.findViewById<View>(R.id.mIvSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, startedAfter(f.activity!!))
    }

    /** Dragging the first photo past the second saves the new order at the stand-in. */
    @Test
    fun dragReordersTheAlbum() {
        Backend.login("13800000101")
        val ids = store.user(101)!!.photos.map { it.id }
        val grid = mine().view!!.findViewById<RecyclerView>(R.id.mRvMinePic)
        // Decoration 0 is expected to be the ItemTouchHelper; if it is something else, the cast
        // fails.
        val helper = grid.getItemDecorationAt(0) as ItemTouchHelper
        // The private mCallback is read through reflection, so onMove can be called directly as a
        // drag would, without touch events.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0)!!, grid.findViewHolderForAdapterPosition(1)!!)
        Backend.await { store.user(101)!!.photos.map { it.id }.takeIf { it != ids } }
        // The expected order is simply the list reversed, which matches swapping the first two
        // photos only for a two-photo album; for example, [a, b] becomes [b, a].
        assertEquals(ids.reversed(), store.user(101)!!.photos.map { it.id })
    }

    /** The album picker is offered (no real camera or gallery here); a cropped picture is uploaded and sent for review. */
    @Test
    fun avatarPickedCroppedAndSubmitted() {
        Backend.login("13800000101")
        val f = mine()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        f.view!!.findViewById<View>(R.id.mRIvHeadPic).performClick()
        val choose = Backend.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // Choosing the file option starts an ACTION_PICK for a result; the picked image itself is
        // skipped, and a crop result is fed instead.
        choose.findViewById<View>(R.id.tv_file).performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(f.activity!!).nextStartedActivityForResult.intent.action)

        val png = File(RuntimeEnvironment.getApplication().cacheDir, "crop.png")
        png.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Constant.oss is lateinit and throws until it is set; the crop is delivered only after it
        // exists.
        Backend.await { try { Constant.oss } catch (e: UninitializedPropertyAccessException) { null } }
        // The result goes straight to the fragment's onActivityResult, because the host activity
        // does not forward it here.
        f.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)))
        val flag = f.view!!.findViewById<TextView>(R.id.mTvHeaderFlag)
        // A saved avatar ending in .png shows that the uploaded file was the cropped PNG; the
        // review flag then appears.
        Backend.await { store.user(101)!!.avatar.takeIf { it.endsWith(".png") } }
        Backend.await { flag.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("审核中", flag.text.toString())
    }

    /** A male VIP confirms and the application reaches the stand-in; a non-VIP is refused on the spot. */
    @Test
    fun inviteCodeOnlyForMaleVip() {
        Backend.login("13800000102")
        var v = mine().view!!
        v.findViewById<View>(R.id.mRlCreateInvite).performClick()
        // The refusal toast is read without waiting, so it has to be shown synchronously on the
        // click for this non-VIP user.
        assertEquals("只有vip用户才能申请邀请码", ShadowToast.getTextOfLatestToast())
        Backend.login("13800000101")
        // A second fragment is built after switching to the VIP user; the first one still reflects
        // the previous login.
        val f = mine()
        v = f.view!!
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.mRlCreateInvite).visibility)
        v.findViewById<View>(R.id.mRlCreateInvite).performClick()
        val d = Backend.await { (f.childFragmentManager.findFragmentByTag("inviteCode") as DialogFragment?)?.view }
        d.findViewById<View>(R.id.mTvTipsRight).performClick()
        awaitToast("已提交申请，请注意官方消息")
        // After reset no codes exist, so the single value 101 shows that this application was
        // recorded for the VIP user.
        assertEquals(listOf(101), store.inviteCodes.values.toList())
    }

    /** The edit screen is filled from the stand-in, and a changed nickname is saved there. */
    @Test
    fun editProfileSavesTheNickname() {
        Backend.login("13800000101")
        val a = open(UpdateImformationActivity::class.java)
        // The nickname field fills from a server reply, and editing before it arrives would be
        // overwritten, so the test waits for it.
        Backend.await { a.text(R.id.mEtNickName).takeIf { it == "阿哲" } }
        a.findViewById<EditText>(R.id.mEtNickName).setText("阿哲哲")
        a.click(R.id.mTvSave)
        // The screen finishes on a successful save, and the server's user is checked after that.
        Backend.await { a.isFinishing.takeIf { it } }
        assertEquals("阿哲哲", store.user(101)!!.nickname)
    }

    /** The VIP order is made and stays unpaid; only after markPaid does the return from the pay page make the user VIP. */
    @Test
    fun vipTakesEffectOnlyAfterThePaymentIsMarkedPaid() {
        store.seed.pay.addProperty("weixin_type", 1)   // the H5 pay page, whose result the app queries on return
        Backend.login("13800000102")
        val c = start(VipCenterActivity::class.java, "promoter_user_id" to "", "name" to "小林")
        val a = c.get()
        // Prices load asynchronously; opening before any exist would leave nothing to buy.
        Backend.await { a.findViewById<RecyclerView>(R.id.mRvVipPrice).count().takeIf { it > 0 } }
        assertEquals("立即开通", a.text(R.id.mBtnOpening))
        a.click(R.id.mBtnOpening)
        val pay = dialog(a, "pay")
        pay.findViewById<CheckBox>(R.id.mCheckBox).isChecked = true
        pay.findViewById<View>(R.id.mBtnOK).performClick()
        // singleOrNull stays null until exactly one order exists for uid 102, and that order's
        // number must end the pay page's address.
        val no = Backend.await { Backend.server.orderNos(102).singleOrNull() }
        val page = Backend.await { shadowOf(a).nextStartedActivity }
        assertTrue(page.dataString!!.endsWith("/pay/$no"))

        // The order status is queried on resume; while the order is unpaid, the screen stays open
        // and is_vip stays 0 on both sides.
        c.pause().resume()
        Backend.await { a.mViewModel.mOrderMsgData.value }
        assertFalse(a.isFinishing)
        assertEquals(0, store.vip(store.user(102)!!))
        assertEquals(0, a.getSharedPreferences("appnew", 0).getInt("is_vip", 0))

        // markPaid returns true for a known order number, and the next resume closes the screen
        // after storing is_vip 1.
        assertTrue(Backend.server.markPaid(no))
        c.pause().resume()
        Backend.await { a.isFinishing.takeIf { it } }
        assertEquals(1, a.getSharedPreferences("appnew", 0).getInt("is_vip", 0))
        val again = open(VipCenterActivity::class.java, "promoter_user_id" to "", "name" to "小林")
        Backend.await { again.findViewById<RecyclerView>(R.id.mRvVipPrice).count().takeIf { it > 0 } }
        // A fresh instance shows the renewal label, so the VIP state was read back from the server
        // and not just kept in memory.
        assertEquals("立即续费", again.text(R.id.mBtnOpening))
    }

    /** Balance and records shown; a coin package order through the SDK stays unpaid, the coins land only after markPaid. */
    @Test
    fun coinRechargeLandsOnlyAfterThePaymentIsMarkedPaid() {
        Backend.login("13800000102")
        val c = start(MCoinActivity::class.java)
        val a = c.get()
        // The seeded balance is 30; for example, when markPaid later shows 90, the first package
        // has added 90 − 30 = 60 coins.
        Backend.await { a.text(R.id.mTvCoinCount).takeIf { it == "30" } }
        a.click(R.id.mIvRecharge)
        val combos = dialog(a, "rechargeComBo").findViewById<RecyclerView>(R.id.mRvRechargeComBo)
        // Row 0 is the first coin package; clicking it opens the pay dialog.
        row(combos, 0).performClick()
        val pay = dialog(a, "pay")
        pay.findViewById<CheckBox>(R.id.mCheckBox).isChecked = true
        pay.findViewById<View>(R.id.mBtnOK).performClick()
        val no = Backend.await { Backend.server.orderNos(102).singleOrNull() }
        // The pay info reply is awaited so the order is fully placed before the first reload.
        Backend.await { a.mViewModel.mPayInfoData.value }
        fun reload() {   // waits for the reply of this reload, not the page the LiveData still holds
            a.mViewModel.mMyWalletData.value = null
            a.reLoad()
            Backend.await { a.mViewModel.mMyWalletData.value }
        }
        reload()
        assertEquals("30", a.text(R.id.mTvCoinCount))

        Backend.server.markPaid(no)
        reload()
        assertEquals("90", a.text(R.id.mTvCoinCount))
        // One record appears only after payment, so an unpaid order does not count as a record.
        assertEquals(1, a.findViewById<RecyclerView>(R.id.mRvRecord).count())
    }

    /** A woman binds her Alipay account, then withdraws a multiple of the ratio. */
    @Test
    fun bindAlipayThenWithdraw() {
        Backend.login("13800000201")
        val a = open(MCoinActivity::class.java)
        // The unbound label is the cue that the wallet has loaded before the bind dialog is
        // opened.
        Backend.await { a.text(R.id.mTvBindAlipay).takeIf { it == "绑定支付宝账号" } }
        a.click(R.id.mLlcBindingAlipay)
        val d = dialog(a, "alipay")
        d.findViewById<EditText>(R.id.mEtAccount).setText("yu@example.com")
        d.findViewById<EditText>(R.id.mEtName).setText("小雨")
        d.findViewById<View>(R.id.mBtnOk).performClick()
        // myp becomes non-empty once binding is saved, and the real name is stored next to it.
        Backend.await { store.user(201)!!.myp.takeIf { it.isNotEmpty() } }
        assertEquals("小雨", store.user(201)!!.myp_realname)

        val w = open(WithdrawActivity::class.java)
        // The withdrawable amount starts at 20, and withdrawing 10 must leave 10 with one new
        // record.
        Backend.await { w.text(R.id.mTvCanWithdrawCount).takeIf { it == "20" } }
        w.click(R.id.mBtnWithdraw)
        val wd = dialog(w, "withdraw")
        wd.findViewById<EditText>(R.id.mEtWithdraw).setText("10")
        wd.findViewById<View>(R.id.mBtnCommit).performClick()
        Backend.await { w.text(R.id.mTvCanWithdrawCount).takeIf { it == "10" } }
        assertEquals(1, w.findViewById<RecyclerView>(R.id.mRvWithdrawRecard).count())
    }

    /** The bind dialog open while the wallet is recreated (a rotation) closes, as it has lost its callback. */
    @Test
    fun bindDialogClosesWhenTheWalletIsRecreated() {
        Backend.login("13800000201")
        val c = start(MCoinActivity::class.java)
        c.get().click(R.id.mLlcBindingAlipay)
        dialog(c.get(), "alipay")
        // recreate rebuilds the activity; idling lets the restored dialog dismiss itself before
        // the fragment manager is checked.
        c.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(c.get().supportFragmentManager.findFragmentByTag("alipay"))
    }

    /** The liked list unfollows in place; the visitors list shows who opened my profile. */
    @Test
    fun likesAndVisitors() {
        Backend.login("13800000101")
        val a = open(MyLikeListActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.mRvUserList)
        // User 101 follows two users after reset; unfollowing the first row drops the list to 1
        // and leaves one follow on the server.
        Backend.await { list.count().takeIf { it == 2 } }
        row(list, 0).findViewById<View>(R.id.mIvLike).performClick()
        Backend.await { list.count().takeIf { it == 1 } }
        assertEquals(1, store.follows.count { it.first == 101 })

        // The pair is visitor 203 and profile 101, so the logged-in user 101 has exactly one
        // visitor.
        store.visits.add(203 to 101)
        val h = open(HistoryActivity::class.java)
        val visitors = h.findViewById<RecyclerView>(R.id.mRvUserList)
        Backend.await { visitors.count().takeIf { it == 1 } }
    }

    /** 取消拉黑 removes the user from the list and at the stand-in. */
    @Test
    fun blackListRemove() {
        Backend.login("13800000101")
        // The entry records that 101 blocked 203, under a fresh id from the store.
        store.blacks.add(Black(store.nextId(), 101, 203))
        val a = open(BlackListActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.mRvBlackList)
        Backend.await { list.count().takeIf { it == 1 } }
        row(list, 0).findViewById<View>(R.id.mTvCancelShield).performClick()
        Backend.await { store.blacks.takeIf { it.isEmpty() } }
        Backend.await { list.count().takeIf { it == 0 } }
    }

    /** 退出登录 clears the session and opens the login choice; who logs in next sees only their own conversations. */
    @Test
    fun settingsLogout() {
        homeOnTab("13800000101", 4)
        RongIMClient.getInstance().deliverIncomingMessage(Conversation.ConversationType.PRIVATE, "201", TextMessage.obtain("在吗"))
        // One incoming private message gives an unread count of 1, which must not survive the
        // logout.
        assertEquals(1, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE))
        val a = open(SettingsActivity::class.java)
        a.click(R.id.mRlLogout)
        assertEquals(LoginFirstActivity::class.java.name, startedAfter(a))
        // Logging out empties api_token and opens the login choice.
        assertEquals("", a.getSharedPreferences("appnew", 0).getString("api_token", ""))

        val next = homeOnTab("13800000102", 4)
        val list = Backend.await { next.supportFragmentManager.fragments.firstOrNull { it is NewConversationListFragment }?.view as ListView? }
        // The next user sees an empty conversation list and zero unread, so the previous user's
        // messages were cleared.
        assertEquals(0, list.adapter.count)
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE))
    }

    /** 注销账号 needs the right password; then the account is gone at the stand-in and the login choice opens. */
    @Test
    fun settingsCancelAccount() {
        Backend.login("13800000103")
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appnew", 0)
        prefs.edit().putString("phone", "13800000103").commit()   // kept by the login screen
        val a = open(SettingsActivity::class.java)
        // Each attempt reopens the dialog, because a failed attempt is not expected to keep it
        // open.
        fun cancel(password: String) {
            a.click(R.id.mRlDestroy)
            val d = dialog(a, "onDestoryAdminEvent")
            d.findViewById<EditText>(R.id.mEtContent).setText(password)
            d.findViewById<View>(R.id.btn_ok).performClick()
        }
        cancel("654321")
        awaitToast("手机号或密码错误")
        // A wrong password leaves state at 0; the right one sets it to -1 and opens the login
        // choice.
        assertEquals(0, store.user(103)!!.state)
        cancel("123456")
        awaitToast("账号已注销")
        assertEquals(-1, store.user(103)!!.state)
        assertEquals(LoginFirstActivity::class.java.name, startedAfter(a))
    }

    /** A woman's mic switch follows the stand-in, and switching it off is saved there. */
    @Test
    fun micSwitchOff() {
        Backend.login("13800000202")
        val a = open(SettingsActivity::class.java)
        val mic = a.findViewById<SwitchCompat>(R.id.mSwitchCompatAllowMIC)
        // The switch is clicked only after it shows the loaded "on" value, so the click turns that
        // value off.
        Backend.await { mic.isChecked.takeIf { it } }
        mic.performClick()
        Backend.await { store.user(202)!!.is_allow_voice.takeIf { it == 0 } }
    }

    /** Turning push off sets the server flag. */
    @Test
    fun notifySettingsPushOff() {
        Backend.login("13800000101")
        val a = open(NotifySettingsActivity::class.java)
        val push = a.findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
        // The push switch starts from the server's value, and the success toast follows the save.
        Backend.await { push.isChecked.takeIf { it } }
        push.performClick()
        Backend.await { store.user(101)!!.is_allow_push.takeIf { it == 0 } }
        assertEquals("设置成功，您将不会接收到推送", ShadowToast.getTextOfLatestToast())
    }

    /** Feedback needs content and a contact, then lands at the stand-in and the screen closes; 关于 checks for updates. */
    @Test
    fun feedbackSubmitted() {
        Backend.login("13800000101")
        val a = open(FeedBackActivity::class.java)
        a.findViewById<EditText>(R.id.mEtFeedBack).setText("希望增加夜间模式")
        // Without a contact, the first submit does not close the screen; the test then fills the
        // contact and submits again.
        a.click(R.id.mBtnSubmit)
        a.findViewById<TextView>(R.id.mTvContact).text = "13800000101"
        a.click(R.id.mBtnSubmit)
        Backend.await { a.isFinishing.takeIf { it } }
        // Feedback is stored as one entry of uid, content and contact, all as strings.
        assertEquals(listOf(listOf("101", "希望增加夜间模式", "13800000101")), store.feedback)

        val about = open(AboutWeActivity::class.java)
        // The version label is read from the build; the update dialog appears only once the seed
        // offers version 2.
        assertEquals("版本号：1.0.0", about.text(R.id.mTvVersionName))
        store.seed.update.addProperty("version", 2)   // the stand-in's seed offers the build's own version 1
        about.click(R.id.mRlUpdate)
        Backend.await { about.supportFragmentManager.findFragmentByTag("update") }
    }

    /** The voice verification screen (no entry in the app) shows the stand-in's six-digit code, one digit a box. */
    @Test
    fun audioVerificationShowsTheSixDigitCode() {
        Backend.login("13800000203")
        val a = open(AudioAuthActivity::class.java, "qq" to "", "wx" to "", "status" to "0")
        // The six boxes are read in order and joined, so the wait ends once each holds one digit.
        val boxes = listOf(R.id.mTvNum1, R.id.mTvNum2, R.id.mTvNum3, R.id.mTvNum4, R.id.mTvNum5, R.id.mTvNum6)
        val code = Backend.await { boxes.joinToString("") { a.text(it) }.takeIf { it.length == 6 } }
        // The joined digits must equal the server's auth_code as a string.
        assertEquals("${store.user(203)!!.auth_code}", code)
    }

    /** The report screen lists the reasons from the stand-in and submits the chosen one. */
    @Test
    fun reportAUser() {
        Backend.login("13800000101")
        val a = open(ReportActivity::class.java, "uid" to "203")
        val reasons = a.findViewById<RadioGroup>(R.id.mRgReason)
        Backend.await { reasons.childCount.takeIf { it > 0 } }
        // The chosen button's tag carries the reason value that is sent, which is why the report
        // is compared against first.tag.
        val first = reasons.getChildAt(0) as RadioButton
        first.isChecked = true
        a.findViewById<EditText>(R.id.mEtContent).setText("发广告")
        a.click(R.id.mBtnSubmit)
        Backend.await { a.isFinishing.takeIf { it } }
        // The report is stored as reporter, reported user, reason tag and text, and exactly one
        // report must exist.
        assertEquals(listOf("101", "203", "${first.tag}", "发广告"), store.reports.single())
    }
}
