/*
 * Robolectric tests for app-wide behaviour: a refused login, a network error, IM events that
 * change the verification state or force a logout, the verification gate in settings, leaving with
 * two back presses, and the update prompt. Each test starts from a reset Backend and an emptied
 * "appnew" preferences file. Results are read from toasts, those preferences and the next started
 * activity. Blocks passed to Backend.await return null until the expected state shows up.
 */
package com.ixverel.appnew

import android.content.Context
import android.content.Intent
import android.arch.lifecycle.MutableLiveData
import android.os.Looper
import android.os.Process
import android.support.v4.app.DialogFragment
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.mine.ui.LoginActivity
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.RealAuthctivity
import com.ixverel.appnew.mine.ui.SettingsActivity
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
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
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.net.SocketTimeoutException

/** Area A beyond the start: IM-wide events, the verification gate, leaving the app, the update prompt. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    /**
     * The application context the tests start activities from and read preferences through.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The tests read the app's api_token and authentication values from this private preferences
     * file.
     */
    private val prefs get() = app.getSharedPreferences("appnew", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // The value is thrown away, so the access is made only for whatever reading the property
        // sets up before reset.
        Backend.url
        Backend.reset()
        // commit writes synchronously, so no token or authentication value from an earlier test is
        // still there when this one starts.
        prefs.edit().clear().commit()
    }

    /**
     * This only returns once the newest toast is exactly this text, so an earlier, different toast
     * does not count.
     */
    private fun toast(text: String) = Backend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    @Test
    fun refusedRequestShowsTheServerMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.mEtPhone).setText("13800000102")
        // A wrong password for this account, so the refusal comes from the backend and is not a
        // form check.
        login.findViewById<EditText>(R.id.mEtPassWord).setText("1234567")
        login.findViewById<CheckBox>(R.id.cb_box).isChecked = true
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        toast("账号或密码错误")
        assertFalse(login.isFinishing)
        // The empty default also covers a missing key, so this holds only if no non-empty token
        // was stored.
        assertEquals("", prefs.getString("api_token", ""))
    }

    @Test
    fun networkFailureShowsItsMessageOnce() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The count taken before the error lets the test see exactly one new toast; a message
        // shown twice would make it two higher.
        val before = ShadowToast.shownToastCount()
        // An observer tied to the login view model's loadState gets a timeout error directly, with
        // no request made.
        object : BaseObserver<BaseResponse<Any>>(MutableLiveData(), login.mViewModel.loadState) {}
            .onError(SocketTimeoutException("timeout"))   // as a request that times out ends
        // The toast is shown only after work queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, ShadowToast.shownToastCount())
        assertEquals("fail:  timeout", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imEventsUpdateVerificationAndKickOut() {
        Backend.login("13800000203")
        Robolectric.buildActivity(LoginFirstActivity::class.java).setup()
        // The extra marks this text message as a userAuth event with res 1.
        val extra = TextMessage.obtain("认证通过").apply { setExtra("{\"type\":\"userAuth\",\"res\":1}") }
        val message = RongIMClient.getInstance().deliverIncomingMessage(Conversation.ConversationType.PRIVATE, "1", extra)
        // The identity check (===) makes sure this exact delivered message reached the
        // "receive_msg" bus.
        Backend.await { LiveDataBus.get().with("receive_msg").value?.takeIf { it === message } }
        // The stored authentication value follows the event's res of 1.
        assertEquals(1, prefs.getInt("authentication", -1))

        RongIMClient.getInstance().kickedOfflineByOtherClient()
        toast("您的账号在别的设备上登录，您被迫下线")
        // The login-first screen is started from the application, not from an activity, and the
        // token is cleared.
        assertEquals(LoginFirstActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("", prefs.getString("api_token", ""))
    }

    @Test
    fun verificationGateSendsEachUserToTheirStep() {
        // This logs in, can override the stored authentication value, opens settings and flips the
        // microphone switch that the gate guards.
        fun gate(phone: String, auth: Int? = null): SettingsActivity {
            Backend.login(phone)
            auth?.let { prefs.edit().putInt("authentication", it).commit() }
            val a = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            a.findViewById<SwitchCompat>(R.id.mSwitchCompatAllowMIC).performClick()
            return a
        }
        val man = gate("13800000103")
        toast("您还未认证，请先去认证")
        assertEquals(ManAuthActivity::class.java.name, shadowOf(man).nextStartedActivity.component!!.className)

        // With authentication forced to 3 the gate shows the "tips" dialog and does not send her
        // to a verification screen.
        val reviewed = gate("13800000203", auth = 3)
        assertNotNull(Backend.await { (reviewed.supportFragmentManager.findFragmentByTag("tips") as DialogFragment?)?.view })

        val woman = gate("13800000203")
        // The popup is found on the application shadow and must be showing before its confirm
        // button is clicked.
        val popup = Backend.await { shadowOf(app).latestPopupWindow?.takeIf { it.isShowing } }
        popup.contentView.findViewById<View>(R.id.authentication_confirm_tv).performClick()
        assertEquals(RealAuthctivity::class.java.name, shadowOf(woman).nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceLeavesTheApp() {
        Backend.login("13800000102")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The first back press only shows the exit hint and leaves the activity open.
        home.onBackPressed()
        toast(home.getString(R.string.exit_app_tips))
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
        // ShadowProcess records the kill of this process id, and the test process keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun homeOffersTheNewerVersion() {
        Backend.login("13800000102")
        // This is changed in the seed before HomeActivity starts, so the version check sees 2.
        Backend.server.store.seed.update.addProperty("version", 2)   // above the build's version 1
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = Backend.await { (home.supportFragmentManager.findFragmentByTag("update") as DialogFragment?)?.view }
        val update = Backend.server.store.seed.update
        assertEquals("版本" + update["version_name"].asString, dialog.findViewById<TextView>(R.id.tv_curVersionName).text.toString())
        dialog.findViewById<View>(R.id.btn_update).performClick()
        val download = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        // The update button opens the download page through an ACTION_VIEW intent.
        assertTrue(download.dataString!!.endsWith("/h5/download.html"))
    }
}
