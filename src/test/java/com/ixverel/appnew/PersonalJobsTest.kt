package com.ixverel.appnew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.ixverel.appnew.common.utils.UploadPicUtils
import com.ixverel.appnew.details.DynamicsImageActivity
import com.ixverel.appnew.details.ImageActivity
import com.ixverel.appnew.details.ImageSelectActivity
import com.ixverel.appnew.details.MineImageActivity
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.HerDynamicsActivity
import com.ixverel.appnew.home.fragment.DynamicsListFragment
import com.ixverel.appnew.home.rsp.Photo
import com.ixverel.appnew.im.MessageNewActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/** Area E: someone's profile (view, like, contact, voice call, block), photos and burn-after-reading, my album. */
@RunWith(RobolectricTestRunner::class)
class PersonalJobsTest {

    @Before
    fun setUp() {
        Backend.url
        Backend.reset()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
    }

    private val store get() = Backend.server.store

    private fun <A : Activity> launch(type: Class<A>, vararg extras: Pair<String, String>): A =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** Her profile as the signed-in user opens it, once its data has been shown. */
    private fun profile(uid: Int): PersonalActivity {
        val a = launch(PersonalActivity::class.java, "uid" to "$uid")
        Backend.await { a.text(R.id.mTvNickName).takeIf { it.isNotEmpty() } }
        return a
    }

    /** A call made at the stand-in with [token], as the user's own app would make it. */
    private fun post(token: String, path: String, vararg form: Pair<String, String>) {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        OkHttpClient().newCall(Request.Builder().url(Backend.url + path).header("token", token).post(body).build()).execute().close()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RecyclerView.row(i: Int): View = Backend.await { layoutManager!!.findViewByPosition(i) }
    private fun FragmentActivity.dialog(tag: String): View =
        Backend.await { (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view }

    /** A woman's profile as a VIP man sees it: details, album, dynamics preview leading to her dynamics. */
    @Test
    fun profileShowsDetailsAlbumAndDynamics() {
        Backend.login("13800000101")
        val a = profile(201)
        assertEquals("小雨", a.text(R.id.mTvNickName))
        assertEquals("她的相册", a.text(R.id.mTvTitle))
        assertEquals("她已通过面容识别认证真实性", a.text(R.id.mTvAuthTips))
        assertEquals(3, a.findViewById<RecyclerView>(R.id.mRvPic).adapter!!.itemCount)
        assertEquals(2, a.findViewById<ViewGroup>(R.id.mLlcDynamicsPic).childCount)
        a.findViewById<View>(R.id.mRlOtherDynamics).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(HerDynamicsActivity::class.java.name, next.component!!.className)
        assertEquals("201", next.getStringExtra("uid"))
    }

    /** A man without VIP is told his free views left; once they are used up the profile stays hidden and closes. */
    @Test
    fun viewQuotaOfAManWithoutVip() {
        val token = Backend.login("13800000102")["token"].asString
        val first = profile(201)
        assertEquals("您还能免费查看4位女士", first.dialog("looklimit").findViewById<TextView>(R.id.mTvTitle).text.toString())
        for (uid in listOf(202, 203, 204, 1)) post(token, "apa/user/viewUser", "user_id" to "$uid")
        val a = launch(PersonalActivity::class.java, "uid" to "2")
        val tips = a.dialog("looklimit")
        assertEquals("您的查看次数已经用完", tips.findViewById<TextView>(R.id.mTvTitle).text.toString())
        assertEquals("", a.text(R.id.mTvNickName))
        tips.findViewById<View>(R.id.mIvCancel).performClick()
        assertTrue(a.isFinishing)
    }

    /** ♥ follows her at the stand-in and colours the label. */
    @Test
    fun likeFollowsHer() {
        Backend.login("13800000101")
        val a = profile(204)
        a.findViewById<View>(R.id.mLlcLike).performClick()
        Backend.await { (101 to 204).takeIf { it in store.follows } }
        Backend.await { a.findViewById<TextView>(R.id.mTvLike).currentTextColor.takeIf { it == a.resources.getColor(R.color.text_EEC67F) } }
    }

    /** A VIP man unlocks her WeChat/QQ and opens a private chat with her. */
    @Test
    fun vipRevealsContactAndOpensChat() {
        Backend.login("13800000101")
        val a = profile(201)
        a.findViewById<View>(R.id.mRlWechat).performClick()
        a.dialog("socialAccount")
        assertEquals("xiaoyu_201", a.text(R.id.mTvWechat))
        assertEquals("100201", a.text(R.id.mTvQQ))
        a.findViewById<View>(R.id.mIvPrivateChat).performClick()
        val chat = Backend.await { shadowOf(a).nextStartedActivity }
        assertEquals(MessageNewActivity::class.java.name, chat.component!!.className)
        assertEquals("201", chat.getStringExtra("uid"))
    }

    /** Once his free chats are used, a man without VIP is sent to pay; the order is made and stays unpaid, no chat opens. */
    @Test
    fun chatPastTheFreeQuotaWaitsOnAnUnpaidOrder() {
        val token = Backend.login("13800000102")["token"].asString
        for (uid in listOf(202, 203, 204)) post(token, "apa/user/femalePrivacyAuth", "user_id" to "$uid", "type" to "2")
        val a = profile(201)
        a.findViewById<View>(R.id.mIvPrivateChat).performClick()
        a.dialog("LookWechatDialog").findViewById<View>(R.id.mTvTipsRight).performClick()
        val pay = a.dialog("pay")
        pay.findViewById<CheckBox>(R.id.mCheckBox).isChecked = true
        pay.findViewById<View>(R.id.mBtnOK).performClick()
        val no = Backend.await { Backend.server.orderNos(102).firstOrNull() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(store.orders[no]!!.paid)
        assertFalse((102 to 201) in store.unlocked)
        assertTrue(generateSequence { shadowOf(a).nextStartedActivity }.none { it.component?.className == MessageNewActivity::class.java.name })
    }

    /** 语音 on a woman who allows voice asks the stand-in and shows the price dialog. */
    @Test
    fun voiceCallShowsThePrice() {
        Backend.login("13800000101")
        val a = profile(201)
        a.findViewById<View>(R.id.mIvVoiceChat).performClick()
        a.dialog("call")
    }

    /** ⋯ → 拉黑Ta blocks her at the stand-in and in the IM client. */
    @Test
    fun menuBlocksHer() {
        Backend.login("13800000101")
        val a = profile(202)
        a.findViewById<View>(R.id.mIvMenu).performClick()
        val menu = a.dialog("menu")
        assertEquals("拉黑Ta", menu.findViewById<TextView>(R.id.mTvAddBlackList).text.toString())
        menu.findViewById<View>(R.id.mTvAddBlackList).performClick()
        Backend.await { store.blacks.firstOrNull { it.from == 101 && it.to == 202 } }
        assertEquals("拉黑成功", Backend.await { ShadowToast.getTextOfLatestToast() })
    }

    /** Her burn-after-reading photo, held, counts down and is then burned at the stand-in. */
    @Test
    fun burnPhotoIsBurnedAfterViewing() {
        Backend.login("13800000101")
        val a = profile(201)
        a.findViewById<RecyclerView>(R.id.mRvPic).row(1).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, open.component!!.className)
        val photos = Robolectric.buildActivity(ImageActivity::class.java, open).setup().get()
        val burn = store.user(201)!!.photos[1]
        val row = photos.findViewById<RecyclerView>(R.id.mRvPic).row(1)
        assertEquals("按住屏幕查看", row.findViewById<TextView>(R.id.mTvAction).text.toString())
        row.findViewById<View>(R.id.mRoot).performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        Backend.await { (101 to burn.id).takeIf { it in store.fires } }
        Backend.await { photos.findViewById<RecyclerView>(R.id.mRvPic).row(1).findViewById<TextView>(R.id.mTvAction).text.toString().takeIf { it == "照片已焚毁" } }
    }

    /** My album photo: 阅后即焚 switches its type, 删除 removes it, at the stand-in. */
    @Test
    fun myPhotoSwitchesToBurnAndIsDeleted() {
        Backend.login("13800000101")
        val mine = store.user(101)!!.photos
        val list = ArrayList(mine.map { Photo(it.content, it.id, it.is_checked, it.is_real, it.type) })
        val first = mine[0].id
        val a = Robolectric.buildActivity(MineImageActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MineImageActivity::class.java)
            .putExtra("list", list).putExtra("position", "0")).setup().get()
        assertEquals("1/2", a.text(R.id.mTvNowPosition))
        a.findViewById<View>(R.id.mCheckBox).performClick()
        Backend.await { mine.first { it.id == first }.type.takeIf { it == 2 } }
        a.findViewById<View>(R.id.mTvDel).performClick()
        Backend.await { mine.none { it.id == first }.takeIf { it } }
        Backend.await { a.text(R.id.mTvNowPosition).takeIf { it == "1/1" } }
    }

    /** A picked picture, marked 阅后即焚, goes up to OSS and into my album at the stand-in. */
    @Test
    fun pickedPictureIsUploadedToMyAlbum() {
        Backend.login("13800000101")
        val file = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        val a = launch(ImageSelectActivity::class.java, "path" to file.path)
        Backend.await { runCatching { a.oss }.getOrNull() }
        a.findViewById<View>(R.id.mCheckBox).performClick()
        a.findViewById<View>(R.id.mTvOK).performClick()
        val added = Backend.await { store.user(101)!!.photos.getOrNull(2) }
        assertEquals(2, added.type)
        assertTrue(added.content.endsWith(".png"))
        Backend.await { a.isFinishing.takeIf { it } }
    }

    /** An upload that can't reach OSS says so on the screen and closes the loading dialog. */
    @Test
    fun failedUploadSaysSoAndClosesTheLoader() {
        Backend.login("13800000101")
        val file = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        System.setProperty("appnew.oss.endpoint", ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" })
        val a = try { launch(ImageSelectActivity::class.java, "path" to file.path) } finally { System.setProperty("appnew.oss.endpoint", Backend.url) }
        Backend.await { runCatching { a.oss }.getOrNull() }
        a.findViewById<View>(R.id.mTvOK).performClick()
        Backend.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == a.getString(R.string.check_net) } }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(2, store.user(101)!!.photos.size)
    }

    /** The shared upload helper hands on the URL of the picture once it has landed at OSS. */
    @Test
    fun uploadHelperHandsOnTheLandedPicturesUrl() {
        Backend.login("13800000101")
        val file = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        val a = launch(ImageSelectActivity::class.java, "path" to file.path)
        val oss = Backend.await { runCatching { a.oss }.getOrNull() }
        var url: String? = null
        UploadPicUtils.uploadFile(a, oss, file.path) { url = it }
        val key = Backend.await { url }.removePrefix("http://images.example/")
        val got = OkHttpClient().newCall(Request.Builder().url(Backend.url + key).build()).execute().body()!!.bytes()
        assertArrayEquals(file.readBytes(), got)
    }

    /** A woman without the face check gets the verification popup and uploads nothing. */
    @Test
    fun womanWithoutFaceCheckCannotUpload() {
        Backend.login("13800000203")
        val file = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        val a = launch(ImageSelectActivity::class.java, "path" to file.path)
        Backend.await { runCatching { a.oss }.getOrNull() }
        a.findViewById<View>(R.id.mTvOK).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(store.user(203)!!.photos.isEmpty())
        assertFalse(a.isFinishing)
    }

    /** A picture in a feed post opens the full-screen pictures at that place, "n/total". */
    @Test
    fun feedPictureOpensFullScreenPictures() {
        val host = homeOnTab("13800000101", 2)
        val f = host.child<DynamicsListFragment>()
        val grid = f.view!!.findViewById<RecyclerView>(R.id.mRvDynamics).row(1).findViewById<ViewGroup>(R.id.mMyNineGridLayout)
        Backend.await { grid.getChildAt(1) }.performClick()
        val open = shadowOf(host).nextStartedActivity
        assertEquals(DynamicsImageActivity::class.java.name, open.component!!.className)
        val pictures = Robolectric.buildActivity(DynamicsImageActivity::class.java, open).setup().get()
        assertEquals("2/2", pictures.text(R.id.mTvNowPosition))
        assertEquals(2, pictures.findViewById<RecyclerView>(R.id.mRvPic).adapter!!.itemCount)
    }
}
