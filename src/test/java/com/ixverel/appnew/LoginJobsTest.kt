/*
 * Robolectric tests drive the login, password reset, sign-up wizard, avatar, entry-fee,
 * invite-code and face-check screens, then assert three things: which activity each click starts,
 * which toast or popup appears, and what ends up in the "appnew" shared preferences, RongIMClient
 * and Backend.server's store. setUp resets Backend and clears the preferences, so every test
 * starts with no session. Waiting goes through Backend.await: each block passed to it returns null
 * until the awaited state appears, and its result is then used as non-null. The wizard tests share
 * the RegisterBean fields, which each screen fills in turn and which are read at the end. Several
 * flows chain screens by launching each one from the intent the previous screen started, so extras
 * carry forward.
 */
package com.ixverel.appnew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.ui.*
import com.ixverel.appnew.rxdialog.RxDialogChooseImage
import com.yalantis.ucrop.UCrop
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/** Area B: log in, sign up, onboarding, the man's entry fee and the woman's real-person verification. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * A getter rather than a stored value, so each use asks RuntimeEnvironment for the application
     * of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The "appnew" file is where the assertions look for uid, api_token, sex, authentication and
     * faceauthentication.
     */
    private val prefs get() = app.getSharedPreferences("appnew", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Backend.url is only read, and its value is discarded; the read happens before reset, in
        // the same order as in MineJobsTest.seed.
        Backend.url
        Backend.reset()
        // commit writes synchronously, so the cleared file is on disk before any activity under
        // test reads it; a leftover api_token would otherwise make a test begin logged in.
        prefs.edit().clear().commit()
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. Without an
     * intent argument, an explicit intent for A is built, and chained flows pass in the intent the
     * previous screen started.
     */
    private inline fun <reified A : Activity> launch(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent ?: Intent(app, A::class.java)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * nextStartedActivity hands out each started intent once, so two calls in a row return two
     * successive starts, not the same one twice.
     */
    private fun Activity.next(): Intent = Backend.await { shadowOf(this).nextStartedActivity }
    /**
     * The component is non-null only for explicit intents; the web pay page is opened with
     * ACTION_VIEW, so those tests read action and data instead of calling this.
     */
    private fun Intent.screen() = component!!.className
    /**
     * Only an exact match on the most recent toast ends the wait, so an earlier, different toast
     * cannot satisfy it.
     */
    private fun toast(text: String) = Backend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /** A cropped picture as uCrop hands it back, for the screens that take one from the camera or album. */
    private fun cropped(a: Activity) {
        // A real 40×40 JPEG is written, so the screen has an actual image file to read and upload
        // rather than an empty path.
        val file = File(app.cacheDir, "crop.jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The crop result is delivered as if uCrop had returned, with EXTRA_OUTPUT_URI pointing at
        // the file; this skips the camera, the album and the crop UI altogether.
        shadowOf(a).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
            Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)))
    }

    @Test
    fun loginFirstOpensLoginOrSignUpAndClosesOnRegistration() {
        val a = launch<LoginFirstActivity>()
        a.click(R.id.mIvLogin)
        assertEquals(LoginActivity::class.java.name, a.next().screen())
        a.click(R.id.mIvRegister)
        assertEquals(SexActivity::class.java.name, a.next().screen())
        // Posting "Success" on the "register" channel is the signal that registration finished;
        // the entry screen finishes on it.
        LiveDataBus.get().with("register").value = "Success"
        assertTrue(a.isFinishing)
    }

    @Test
    fun loginKeepsTheSessionAndOpensHome() {
        // Logging out first ensures that the currentUserId checked at the end was set by this
        // login and not left over from another test.
        RongIMClient.getInstance().logout()
        val a = launch<LoginActivity>()
        a.type(R.id.mEtPhone, "13800000102")
        a.type(R.id.mEtPassWord, "123456")
        a.click(R.id.mBtnLogin)
        // With the terms box unchecked, the first click only shows the checkbox tip and starts
        // nothing.
        toast(a.getString(R.string.login_checkbox_tips))
        a.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        a.click(R.id.mBtnLogin)
        assertEquals(HomeActivity::class.java.name, a.next().screen())
        assertTrue(a.isFinishing)
        // uid is stored as the decimal string of the server's numeric id, so the two are compared
        // through a string template.
        assertEquals("${Backend.server.uidOf("13800000102")}", prefs.getString("uid", ""))
        assertTrue(prefs.getString("api_token", "")!!.isNotEmpty())
        assertEquals(prefs.getString("uid", ""), RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun loginSendsAnUnverifiedManToTheEntryFee() {
        val a = launch<LoginActivity>()
        a.type(R.id.mEtPhone, "13800000103")
        a.type(R.id.mEtPassWord, "123456")
        a.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        a.click(R.id.mBtnLogin)
        assertEquals(ManAuthActivity::class.java.name, a.next().screen())
        // The default -1 tells "never written" apart from a stored 0, so the unverified man's
        // state must actually have been saved.
        assertEquals(0, prefs.getInt("authentication", -1))
    }

    @Test
    fun bannedAccountIsSentToCustomerService() {
        // Setting state to 1 on the stored user before login makes this account banned. The login
        // then shows the popup instead of a screen, and no token is saved.
        Backend.server.store.byPhone("13800000204")!!.state = 1
        val a = launch<LoginActivity>()
        a.type(R.id.mEtPhone, "13800000204")
        a.type(R.id.mEtPassWord, "123456")
        a.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        a.click(R.id.mBtnLogin)
        // The ban message comes in a popup window, not a toast, so the wait is on Robolectric's
        // latest popup while it is showing.
        val popup = Backend.await { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing } }
        assertEquals("账号已被封禁，请联系客服", popup.contentView.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertFalse(a.isFinishing)
        assertEquals("", prefs.getString("api_token", ""))
    }

    @Test
    fun resetPasswordWithTheSmsCode() {
        val phone = "13800000203"
        val a = launch<ResetPassWordActivity>()
        a.type(R.id.mEtPhone, phone)
        a.click(R.id.mBtnGetCode)
        // The code is read from the server's record for this phone, which is the value an SMS
        // would carry.
        val code = Backend.await { Backend.server.smsCode(phone) }
        toast("发送成功")
        // Once the code has been sent, the get-code button stops being clickable, which prevents a
        // second request right away.
        assertFalse(a.findViewById<View>(R.id.mBtnGetCode).isClickable)
        a.type(R.id.mEtCode, code)
        a.type(R.id.mEtPassWord, "654321")
        // Reset turns enabled only when phone, code and new password are all filled.
        assertTrue(a.findViewById<View>(R.id.mBtnReset).isEnabled)
        a.click(R.id.mBtnReset)
        toast("修改成功")
        assertTrue(a.isFinishing)
        // A fresh login with the new password that yields a token proves the server stored it, not
        // just the screen.
        assertNotNull(Backend.login(phone, "654321")["token"])
    }

    @Test
    fun registrationWizardCollectsTheProfile() {
        // Each wizard screen is launched fresh instead of from the previous intent; only the
        // target class of each started intent is checked, and the values travel through
        // RegisterBean.
        val sex = launch<SexActivity>()
        // Continue starts disabled, and picking a sex is what enables it.
        assertFalse(sex.findViewById<View>(R.id.mBtnGoOn).isEnabled)
        sex.click(R.id.llWoman)
        sex.click(R.id.mBtnGoOn)
        assertEquals(NickNameActivity::class.java.name, sex.next().screen())
        val nick = launch<NickNameActivity>()
        nick.type(R.id.mEtNickName, "小雨")
        nick.click(R.id.mBtnGoOn)
        assertEquals(BirthdayActivity::class.java.name, nick.next().screen())
        val birthday = launch<BirthdayActivity>()
        // Birthday, height and weight are continued with their defaults untouched; the assertion
        // below shows what those defaults are.
        birthday.click(R.id.mBtnGoOn)
        assertEquals(HeightActivity::class.java.name, birthday.next().screen())
        val height = launch<HeightActivity>()
        height.click(R.id.mBtnGoOn)
        assertEquals(WeightActivity::class.java.name, height.next().screen())
        val weight = launch<WeightActivity>()
        weight.click(R.id.mBtnGoOn)
        assertEquals(WorkAndIncomeActivity::class.java.name, weight.next().screen())
        val work = launch<WorkAndIncomeActivity>()
        // Incomes arrive from the server asynchronously. Clicking before incomeID is filled would
        // carry an empty value forward, so the test waits.
        Backend.await { RegisterBean.incomeID.takeIf { it.isNotEmpty() } }
        work.click(R.id.mBtnGoOn)
        assertEquals(CityActivity::class.java.name, work.next().screen())
        val city = launch<CityActivity>()
        // The wait ends once RegisterBean.city holds more than one character, which is when the
        // city screen has filled it.
        Backend.await { RegisterBean.city.takeIf { it.length > 1 } }
        city.click(R.id.mBtnGoOn)
        assertEquals(HeadPicActivity::class.java.name, city.next().screen())

        // The default birthday is today minus 18 years, formatted yyyy-MM-dd; for example, a run
        // on 15 March of year Y expects 15 March of year Y−18.
        val adult = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }
        assertEquals(listOf("2", "小雨", SimpleDateFormat("yyyy-MM-dd").format(adult.time), "160cm", "保密"),
            listOf(RegisterBean.sex, RegisterBean.nickname, RegisterBean.birthday, RegisterBean.height, RegisterBean.weight))
        val config = Backend.server.store.seed
        // The default career is the text of the first item in the first career group of the seed,
        // and the default income is the first income's text.
        assertEquals(config.careers.first().item!!.first().text, RegisterBean.domainWorkID)
        assertEquals(config.incomes.first().text, RegisterBean.incomeID)
        LiveDataBus.get().with("register").value = "Success"
        // A single "register" event closes all seven wizard screens, so none of them remains on
        // the back stack after registration.
        assertTrue(listOf(sex, nick, birthday, height, weight, work, city).all { it.isFinishing })
    }

    @Test
    fun avatarIsUploadedOrSkipped() {
        // Granting camera and storage permissions up front lets the picker dialog open without a
        // runtime permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = launch<HeadPicActivity>()
        assertFalse(a.findViewById<View>(R.id.mBtnGoOn).isEnabled)
        a.click(R.id.mBtnSkip)
        // Skipping goes straight to the register screen, and the test then comes back to the same
        // activity to try the upload path.
        assertEquals(RegisterActivity::class.java.name, a.next().screen())
        a.click(R.id.mRIvHeadPic)
        assertTrue(Backend.await { ShadowDialog.getLatestDialog() } is RxDialogChooseImage)
        // Reading a.oss throws until its upload client is set; runCatching turns that into null,
        // so the crop is fed only once the client exists.
        Backend.await { runCatching { a.oss }.getOrNull() }
        cropped(a)
        // Continue becomes enabled only after the cropped picture has been uploaded; performClick
        // runs on the enabled view that the wait returns.
        Backend.await { a.findViewById<View>(R.id.mBtnGoOn).takeIf { it.isEnabled } }.performClick()
        assertEquals(RegisterActivity::class.java.name, a.next().screen())
        // headpic holds the uploaded picture's address under the server's image path, which shows
        // the upload went through.
        assertTrue(RegisterBean.headpic.startsWith("http://images.example/images/"))
    }

    @Test
    fun registerCreatesTheAccountAndOpensHome() {
        // RegisterBean is filled by hand because this test opens the register screen directly,
        // without the wizard.
        RegisterBean.apply { sex = "2"; nickname = "小雨"; birthday = "2000-01-01"; height = "160cm"; weight = "保密"; city = "广东省-深圳市" }
        val phone = "13900000001"
        val a = launch<RegisterActivity>()
        a.type(R.id.mEtPhone, phone)
        a.click(R.id.mBtnGetCode)
        a.type(R.id.mEtCode, Backend.await { Backend.server.smsCode(phone) })
        toast("发送成功")
        a.type(R.id.mEtPassWord, "123456")
        assertTrue(a.findViewById<View>(R.id.mBtnRegiser).isEnabled)
        a.click(R.id.mBtnRegiser)
        // The first register click, made without the agreement box checked, only shows the
        // agreement toast.
        toast(a.getString(R.string.user_protoco6))
        a.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        a.click(R.id.mBtnRegiser)
        val home = a.next()
        assertEquals(HomeActivity::class.java.name, home.screen())
        // The extra defaults to 0 here, so a missing come_in_home_from fails the check rather than
        // passing by accident.
        assertEquals(10, home.getIntExtra("come_in_home_from", 0))
        // The register screen itself posts "Success", which is what closes the wizard screens in
        // the test above.
        assertEquals("Success", LiveDataBus.get().with("register").value)
        assertEquals("${Backend.server.uidOf(phone)}", prefs.getString("uid", ""))
        assertEquals(2, prefs.getInt("sex", 0))
        val user = Backend.server.store.byPhone(phone)!!
        // The profile fields from RegisterBean arrive on the server's user; city is saved as
        // save_city.
        assertEquals(listOf("小雨", "2000-01-01", "160cm", "广东省-深圳市"), listOf(user.nickname, user.birthday, user.height, user.save_city))
    }

    @Test
    fun manEntryFeeOrderStaysUnpaid() {
        Backend.login("13800000103")
        val uid = Backend.server.uidOf("13800000103")!!
        val a = launch<ManAuthActivity>()
        // The price loads asynchronously, and the dialog text below is built from it, so the test
        // waits until mPrice is non-empty.
        Backend.await { a.mPrice.takeIf { it.isNotEmpty() } }
        a.click(R.id.mBtnJoin)
        val dialog = Backend.await { (a.supportFragmentManager.findFragmentByTag("man_pay") as DialogFragment?)?.view }
        // The dialog shows "¥" + mPrice + "/永久"; for example, an mPrice of "99" would show as
        // ¥99/永久.
        assertEquals("¥${a.mPrice}/永久", dialog.findViewById<TextView>(R.id.mTvPrice).text.toString())
        dialog.findViewById<CheckBox>(R.id.mCheckBox).isChecked = true
        dialog.findViewById<View>(R.id.mBtnOK).performClick()
        // An order number for this uid appears as soon as OK is clicked, but the order stays
        // unpaid.
        val order = Backend.await { Backend.server.orderNos(uid).firstOrNull() }
        assertFalse(Backend.server.store.orders[order]!!.paid)
        // Idling the main looper runs any posted work, so the checks below see the state after all
        // pending callbacks, not before them.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(a.isFinishing)
        assertEquals(0, prefs.getInt("authentication", -1))
    }

    @Test
    fun manEntryFeeByWebPageLetsHimInOncePaid() {
        // Setting weixin_type to 1 in the seed's pay config makes OK open a page with ACTION_VIEW
        // instead of paying in-app.
        Backend.server.store.seed.pay.addProperty("weixin_type", 1)
        Backend.login("13800000103")
        val controller = Robolectric.buildActivity(ManAuthActivity::class.java).setup()
        val a = controller.get()
        Backend.await { a.mPrice.takeIf { it.isNotEmpty() } }
        a.click(R.id.mBtnJoin)
        val dialog = Backend.await { (a.supportFragmentManager.findFragmentByTag("man_pay") as DialogFragment?)?.view }
        dialog.findViewById<CheckBox>(R.id.mCheckBox).isChecked = true
        dialog.findViewById<View>(R.id.mBtnOK).performClick()
        val page = a.next()
        assertEquals(Intent.ACTION_VIEW, page.action)
        // single() requires exactly one order for this man, and the page's address must end with
        // that order number.
        val order = Backend.server.orderNos(Backend.server.uidOf("13800000103")!!).single()
        assertTrue(page.dataString!!.endsWith(order))
        // The order is queried on resume; the first query reports pay_status 0, and the screen
        // stays open.
        controller.pause().resume()
        assertEquals(0, Backend.await { a.mViewModel.mOrderMsgData.value }.data!!.pay_status)
        assertFalse(a.isFinishing)
        // markPaid flips the order on the server, and only the next resume sees it: that query
        // sends the man home and stores authentication 1.
        Backend.server.markPaid(order)
        controller.pause().resume()
        assertEquals(HomeActivity::class.java.name, a.next().screen())
        assertTrue(a.isFinishing)
        assertEquals(1, prefs.getInt("authentication", -1))
    }

    @Test
    fun inviteCodeFromAVipManLetsHimIn() {
        // The code is stored in upper case and mapped to the VIP man's uid; the later lower-case
        // entry "a1b2c3" is accepted, so the lookup is case-insensitive.
        Backend.server.store.inviteCodes["A1B2C3"] = Backend.server.uidOf("13800000101")!!
        Backend.login("13800000103")
        val a = launch<InputInviteCodeActivity>()
        // An empty field and an unknown code each give their own toast and start nothing.
        a.click(R.id.mIvOK)
        toast("请输入邀请码")
        a.type(R.id.mEtInviteCode, "ZZZZZZ")
        a.click(R.id.mIvOK)
        toast("邀请码无效")
        a.type(R.id.mEtInviteCode, "a1b2c3")
        a.click(R.id.mIvOK)
        assertEquals(HomeActivity::class.java.name, a.next().screen())
        assertEquals(1, prefs.getInt("authentication", -1))
        // Authentication is checked in both the preferences and the server's user, so both sides
        // must be updated.
        assertEquals(1, Backend.server.store.byPhone("13800000103")!!.authentication)
    }

    @Test
    fun womanReachesFaceCheckWithHerSocialAccountsAndPhoto() {
        Backend.login("13800000203")
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // From here on, each screen is launched from the intent its predecessor started, so the QQ
        // number and bizId are the ones the flow itself passed along.
        val real = launch<RealAuthctivity>()
        real.click(R.id.mBtnRealAuth)
        val social = launch<ImproveSocialAccountsActivity>(real.next())
        social.click(R.id.mBtnCommit)
        // Committing with no social account filled only shows the at-least-one toast.
        toast("至少选填一项")
        social.type(R.id.mEtQQ, "12345")
        social.click(R.id.mBtnCommit)
        val upload = launch<UploadPicActivity>(social.next())
        upload.click(R.id.mIvAddPic)
        assertTrue(Backend.await { ShadowDialog.getLatestDialog() } is RxDialogChooseImage)
        Backend.await { runCatching { upload.oss }.getOrNull() }
        cropped(upload)
        Backend.await { upload.findViewById<View>(R.id.mBtnGoOn).takeIf { it.isEnabled } }.performClick()
        val face = upload.next()
        assertEquals(FaceAliActivity::class.java.name, face.screen())
        assertEquals("12345", face.getStringExtra("qq"))
        // A non-empty bizId shows that the upload screen obtained a face-verify token before
        // opening the face check.
        assertTrue(face.getStringExtra("bizId")!!.isNotEmpty())
    }

    @Test
    fun faceCheckFailsUntilTheServicePassesIt() {
        Backend.login("13800000203")
        // The view model is built directly to get a verify token, skipping the upload screen; the
        // intent below then carries that token's values.
        val token = com.ixverel.appnew.mine.model.UploadPicViewModel(app)
        token.getFaceVerifyToken("http://images.example/images/face.jpg")
        val biz = Backend.await { token.mAliYunVerIfyTokenTokenData.value }.data!!
        val intent = Intent(app, FaceAliActivity::class.java).putExtra("qq", "12345").putExtra("wx", "")
            .putExtra("status", "0").putExtra("verifyToken", biz.verifyToken).putExtra("bizId", biz.bizId)

        // Each call opens a new face screen from the same intent and then opens the result screen
        // from what it starts, so the check can be repeated after the server changes.
        fun verify(): RealAuthResultActivity {
            val face = launch<FaceAliActivity>(intent)
            face.click(R.id.mBtnRealAuth)
            return launch(face.next())
        }
        assertEquals("真人认证未通过", verify().text(R.id.mTvTitle))
        // A failed check leaves authentication at 0 in the preferences.
        assertEquals(0, prefs.getInt("authentication", -1))
        // passFace marks this uid as passing on the server, so only the second check succeeds and
        // stores both flags as 1.
        Backend.server.passFace(Backend.server.uidOf("13800000203")!!)
        assertEquals("恭喜你通过了真人认证", verify().text(R.id.mTvTitle))
        assertEquals(1, prefs.getInt("authentication", -1))
        assertEquals(1, prefs.getInt("faceauthentication", -1))
    }
}
