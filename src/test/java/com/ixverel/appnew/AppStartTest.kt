package com.ixverel.appnew

import android.view.View
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.rxdialog.AgreementDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** As in a new process: the shared agreement dialog that an earlier test's start still holds is not handed out again. */
    @Before
    fun newProcess() {
        AgreementDialog::class.java.getDeclaredField("mAgreementDialog").apply { isAccessible = true }.set(null, null)
    }

    /** No stored session: the config arrives from the stand-in, the agreement shows, accepting it opens the login choice. */
    @Test
    fun startShowsTheAgreementThenLogin() {
        Backend.url
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = Backend.await {
            (activity.supportFragmentManager.findFragmentByTag("agreenment") as AgreementDialog?)?.takeIf { it.view != null }
        }
        dialog.view!!.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(LoginFirstActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The start recreated (a rotation) while the agreement shows: the agreement that then shows still leads to login. */
    @Test
    fun agreementAcceptedAfterRecreationOpensLogin() {
        Backend.url
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun shown() = Backend.await {
            (c.get().supportFragmentManager.findFragmentByTag("agreenment") as AgreementDialog?)?.takeIf { it.view != null }
        }
        shown()
        c.recreate()
        shown().view!!.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(LoginFirstActivity::class.java.name, shadowOf(c.get()).nextStartedActivity.component!!.className)
    }

    /** A stored session: once the config arrives the start opens home and closes itself, so back does not return to it. */
    @Test
    fun storedSessionOpensHomeAndClosesTheStart() {
        Backend.login("13800000101")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = Backend.await { shadowOf(activity).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
