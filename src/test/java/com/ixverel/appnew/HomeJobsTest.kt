package com.ixverel.appnew

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.http.RetrofitFactory
import com.ixverel.appnew.http.net.ApiService
import com.ixverel.appnew.home.fragment.HomeFragment
import com.ixverel.appnew.home.fragment.CommunityFragment
import com.ixverel.appnew.home.fragment.HuoYueFragment
import com.ixverel.appnew.home.fragment.MineFragment
import com.ixverel.appnew.home.fragment.NewMessageFragment
import com.ixverel.appnew.home.fragment.VoiceFragment
import com.ixverel.appnew.home.fragment.voicechildframent.AllFragment
import com.ixverel.appnew.home.fragment.voicechildframent.NewPersonFragment
import com.ixverel.appnew.home.fragment.voicechildframent.RecommendFragment
import com.ixverel.appnew.home.fragment.childfragment.FollowFragment
import com.ixverel.appnew.home.fragment.childfragment.NeighborhoodFragment
import com.ixverel.appnew.home.fragment.childfragment.NewFragment
import com.ixverel.appnew.im.MessageNewActivity
import com.ixverel.appnew.rxdialog.CallDetailsDialog
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.ixverel.appnew.rxdialog.OpenChatDialog
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    @Before
    fun setUp() {
        Backend.url
        Backend.reset()
    }

    /** Runs [block] with the location stand-in reporting [position] ("lat,lng,province,city") and location allowed. */
    private fun located(position: String, block: () -> Any?) {
        System.setProperty("appnew.location", position)
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
            block()
        } finally {
            System.clearProperty("appnew.location")
        }
    }

    /** The list's rows once the stand-in's page is bound, laid out so they can be read and tapped. */
    private fun rows(fragment: Fragment): List<View> {
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.mRvUserList)
        return awaitTicking {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<TextView>(R.id.mTvName)?.text?.isNotEmpty() == true }.takeIf { it.isNotEmpty() }
        }
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun tapCallRecord(chat: MessageNewActivity) {
        val view = chat.supportFragmentManager.findFragmentById(R.id.conversation)!!.view!!
        awaitTicking {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1080, 1920)
            textViews(view).lastOrNull { it.text == "[语音通话]" }
        }.performClick()
    }

    private fun textViews(v: View): List<TextView> = when (v) {
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        is TextView -> listOf(v)
        else -> emptyList()
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.mTvName).text.toString()

    private fun userOfName(nickname: String) =
        Backend.server.store.users.first { it.nickname == nickname }

    /** The shell refreshes the session flags from the stand-in and badges unread messages. */
    @Test
    fun shellRefreshesFlagsAndBadgesUnread() {
        Backend.login("13800000101")
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("appnew", 0)
        prefs.edit().putInt("is_vip", 0).commit()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        awaitTicking { prefs.getInt("is_vip", 0).takeIf { it == 1 } }

        RongIMClient.getInstance().deliverIncomingMessage(Conversation.ConversationType.PRIVATE,
            "${Backend.server.uidOf("13800000203")}", TextMessage.obtain("你好"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val unread = RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE)
        assertTrue(unread > 0)
        assertTrue("$unread" in texts(activity.findViewById(R.id.mNavigationBar)))
    }

    /** Each tab of the bottom bar shows its own page and action=auth selects 我的, also in the review build (no 活跃). */
    @Test
    fun bottomBarShowsEachPageAndAuthSelectsMine() {
        fun check(pages: List<Class<out Fragment>>) {
            Backend.login("13800000101")
            val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
            val bar = c.get().findViewById<BottomNavigationBar>(R.id.mNavigationBar)
            fun shown() = awaitTicking { c.get().supportFragmentManager.fragments.singleOrNull { it.id == R.id.content && !it.isHidden } }
            pages.forEachIndexed { i, page ->
                bar.selectTab(i)
                assertEquals(page, shown().javaClass)
            }
            bar.selectTab(0)
            c.newIntent(Intent().putExtra("action", "auth"))
            assertEquals(pages.size - 1, bar.currentSelectedPosition)
            assertEquals(MineFragment::class.java, shown().javaClass)
        }
        check(listOf(HomeFragment::class.java, HuoYueFragment::class.java, CommunityFragment::class.java,
            VoiceFragment::class.java, NewMessageFragment::class.java, MineFragment::class.java))
        Constant.ANDROID_VERSION = "1.0.0"   // as MainActivity keeps it when the stand-in's config names this build's version
        try {
            check(listOf(HomeFragment::class.java, CommunityFragment::class.java, VoiceFragment::class.java,
                NewMessageFragment::class.java, MineFragment::class.java))
        } finally {
            Constant.ANDROID_VERSION = ""
        }
    }

    /** 首页 lists the other sex from the stand-in and a card opens the profile; on the second page a man
     *  without VIP gets the VIP offer instead. */
    @Test
    fun homeListOpensProfilesButSecondPageNeedsVip() {
        val activity = homeOnTab("13800000102", 0)
        val row = rows(activity.child<NeighborhoodFragment>()).first()
        val user = userOfName(name(row))
        assertEquals(2, user.sex)
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalActivity::class.java.name, started.component!!.className)
        assertEquals("${user.id}", started.getStringExtra("uid"))

        activity.child<HomeFragment>().view!!.findViewById<View>(R.id.mRlNeighborhood).performClick()
        val page = activity.child<FollowFragment>()
        rows(page).first().performClick()
        awaitTicking { page.childFragmentManager.findFragmentByTag("vipDialog") as ChatLimitDialog? }
    }

    /** The plain-call form of the home list request reaches the stand-in and answers its first page. */
    @Test
    fun homeListCallFormAnswersTheList() {
        Backend.login("13800000102")
        val api = RetrofitFactory.getInstance().create(ApiService::class.java)
        val reply = api.getHomeListDatatest("", 1, 0, 2, 1, "", "", "").execute().body()!!
        assertEquals(1, reply.status)
        assertTrue(reply.data.list.isNotEmpty())
    }

    /** 活跃 lists users by activity from the stand-in; a VIP opens a profile from it. */
    @Test
    fun activeTabListsUsersAndOpensProfileForVip() {
        val activity = homeOnTab("13800000101", 1)
        activity.child<HuoYueFragment>()
        val page = activity.child<NewFragment>()
        val row = rows(page).first()
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalActivity::class.java.name, started.component!!.className)
        assertEquals("${userOfName(name(row)).id}", started.getStringExtra("uid"))
    }

    /** After a man registers, the configured users get the greeting one by one, after the configured delays. */
    @Test
    fun newManGreetsConfiguredUsers() {
        Constant.register = true
        val me = Backend.server.store.users.first { it.phone == "13800000103" }
        val activity = homeOnTab(me.phone, 0)
        val greeting = activity.getString(R.string.agree_text)
        val targets = Backend.server.store.seed.main["autoSendMessageInfo"].asJsonObject["content"].asJsonArray.map { it.asString }
        awaitTicking {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            targets.map { latest(it) }.takeIf { l -> l.all { (it?.content as? TextMessage)?.content == greeting } }
        }.forEach { assertEquals("${me.id}", it!!.senderUserId) }
    }

    /** Up to the boundary: from a call record in the chat the price dialog starts a call; it goes out and, with
     *  nobody to answer here, ends and is recorded. Too few coins give the 去充值 dialog instead. */
    @Test
    fun callRecordOffersPricedCallOrTopUp() {
        homeOnTab("13800000102", 0)
        val her = Backend.server.store.users.first { it.phone == "13800000201" }
        RongCallClient.getInstance().startCall("${her.id}", RongCallCommon.CallMediaType.AUDIO)
        val first = latest("${her.id}")!!.messageId
        val chat = openChat(her.id)
        tapCallRecord(chat)
        val dialog = awaitTicking { (chat.supportFragmentManager.findFragmentByTag("call") as CallDetailsDialog?)?.view }
        assertTrue("${her.voice!!.coin}M币/分钟" in texts(dialog))
        dialog.findViewById<View>(R.id.mLlcCall).performClick()
        assertTrue(latest("${her.id}")!!.messageId > first)

        Backend.server.store.users.first { it.phone == "13800000102" }.coin = 0
        tapCallRecord(chat)
        awaitTicking { chat.supportFragmentManager.findFragmentByTag("BuyCoin") }
    }

    /** Up to the camera: a woman without the face check is asked for it on 首页; 去认证 opens the camera. */
    @Test
    fun womanWithoutFaceCheckIsSentToTheCamera() {
        Constant.RENLIAN_NV = Backend.server.store.seed.main["renlian_nv"].asInt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = homeOnTab("13800000203", 0)
        val home = activity.child<HomeFragment>()
        val dialog = awaitTicking { (home.childFragmentManager.findFragmentByTag("faceAuth") as DialogFragment?)?.view }
        dialog.findViewById<View>(R.id.mBtnFaceAuth).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, awaitTicking { shadowOf(activity).nextStartedActivity }.action)
    }

    /** Up to the location service: with GPS off HomeActivity asks to open it; back with GPS on it locates, and
     *  with no fix to be had here the 首页 list says so. */
    @Test
    fun locatingAsksForGpsThenReportsNoFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        location.setLocationEnabled(false)
        val activity = homeOnTab("13800000102", 0)
        val dialog = awaitTicking { ShadowDialog.getShownDialogs().filterIsInstance<android.support.v7.app.AlertDialog>()
            .firstOrNull { it.findViewById<TextView>(android.R.id.message)?.text?.contains("gps") == true } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val settings = awaitTicking { shadowOf(activity).nextStartedActivity }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.action)

        location.setLocationEnabled(true)
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        assertTrue(awaitTicking { ShadowToast.getTextOfLatestToast() }.startsWith("定位失败"))
    }

    /** With a position to report, the shell sends it to the stand-in and 附近 lists by it; load more reaches
     *  the end of the list, and the sex toggle reloads it with the other sex. */
    @Test
    fun nearbyListLoadsMoreAndTogglesSexOnceLocated() = located("23.13,113.26,广东省,广州市") {
        val activity = homeOnTab("13800000101", 0)
        awaitTicking { userOfName("阿哲").city.takeIf { it == "广州市" } }   // seeded in 深圳市
        val page = activity.child<NeighborhoodFragment>()
        assertTrue(rows(page).all { userOfName(name(it)).sex == 2 })
        val list = page.view!!.findViewById<RecyclerView>(R.id.mRvUserList)
        awaitTicking { rows(page); (list.getChildAt(list.childCount - 1) as? TextView)?.text?.takeIf { it == "没有更多数据" } }

        activity.child<HomeFragment>().view!!.findViewById<View>(R.id.mIvSex).performClick()
        awaitTicking { rows(page).takeIf { r -> r.all { userOfName(name(it)).sex == 1 } } }
    }

    /** The 语音 tab lists the hosts who take calls (全部 / 新人 / 推荐); the call icon asks the stand-in and shows the price. */
    @Test
    fun voiceHallListsHostsAndOffersACall() = located("22.54,114.06,广东省,深圳市") {   // 新人 lists by position
        val activity = homeOnTab("13800000101", 3)
        val hall = activity.child<VoiceFragment>().view!!
        val all = activity.child<AllFragment>()
        assertEquals(listOf("小雨", "晴天"), rows(all).map { name(it) })
        hall.findViewById<View>(R.id.mRlNewPerson).performClick()
        assertEquals(listOf("晴天"), rows(activity.child<NewPersonFragment>()).map { name(it) })
        hall.findViewById<View>(R.id.mRlRecommend).performClick()
        assertEquals(listOf("小雨", "晴天"), rows(activity.child<RecommendFragment>()).map { name(it) })

        rows(all).first().findViewById<View>(R.id.mIvCall).performClick()
        val dialog = awaitTicking { (all.childFragmentManager.findFragmentByTag("call") as DialogFragment?)?.view }
        assertTrue("10M币/分钟" in texts(dialog))
    }

    /** 开麦 from the 语音 tab offers the stored intro; the recorded voice goes up to OSS and replaces the stored one,
     *  and the typed intro, the price and the uploaded voice are saved at the stand-in. */
    @Test
    fun openMicFromTheVoiceHallSavesTheTypedIntroAndVoice() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }   // every voice lasts 5 s here
        val activity = homeOnTab("13800000202", 3)
        val hall = activity.child<VoiceFragment>()
        hall.view!!.findViewById<View>(R.id.mRlOpenMic).performClick()
        val dialog = awaitTicking { (hall.childFragmentManager.findFragmentByTag("openChat") as OpenChatDialog?)?.takeIf { it.view != null } }
        val v = dialog.view!!
        assertEquals("晚上有空", v.findViewById<EditText>(R.id.mEtIntroduce).text.toString())
        v.findViewById<EditText>(R.id.mEtIntroduce).setText("九点以后都在")
        val stored = dialog.mp3Str
        awaitTicking { runCatching { Constant.oss }.getOrNull() }
        dialog.onResult(File(RuntimeEnvironment.getApplication().cacheDir, "intro.m4a").apply { writeBytes(ByteArray(64)) })   // as the recorder hands it over
        val uploaded = awaitTicking { dialog.mp3Str.takeIf { it != stored && it.endsWith(".m4a") } }
        assertFalse(activity.isFinishing)
        listOf(R.id.mEtHundredsUnit to "0", R.id.mEtTenUnit to "1", R.id.mEtTheUnit to "2").forEach { v.findViewById<EditText>(it.first).setText(it.second) }
        v.findViewById<View>(R.id.mBtnOpenChat).performClick()
        val voice = awaitTicking { userOfName("晴天").voice?.takeIf { it.description == "九点以后都在" } }
        assertEquals(listOf<Any>(12, 5, uploaded), listOf(voice.coin, voice.voice_second, voice.voice))
    }
}
