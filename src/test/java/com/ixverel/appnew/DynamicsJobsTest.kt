package com.ixverel.appnew

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.dynamic.DynamicsDetailActivity
import com.ixverel.appnew.dynamic.DynamicsMessageActivity
import com.ixverel.appnew.dynamic.HerDynamicsActivity
import com.ixverel.appnew.dynamic.MyDynamicsActivity
import com.ixverel.appnew.dynamic.ReleaseTheDynamicActivity
import com.ixverel.appnew.dynamic.fragment.CommentAndPraiseListFragment
import com.ixverel.appnew.dynamic.fragment.MyDynamicListFragment
import com.ixverel.appnew.home.fragment.CommunityFragment
import com.ixverel.appnew.home.fragment.CourseFragment
import com.ixverel.appnew.home.fragment.DynamicsListFragment
import com.ixverel.appnew.home.rsp.DynamicsListBean
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.yancy.imageselector.ImageSelector
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Area D: the community feed, publishing, a post's detail, my dynamics, notices and someone's dynamics. */
@RunWith(RobolectricTestRunner::class)
class DynamicsJobsTest {

    @Before
    fun setUp() { Backend.url; Backend.reset() }

    /**
     * A getter, so the store is looked up afresh on every use.
     */
    private val store get() = Backend.server.store
    /**
     * first throws when no dynamic has the id, which fails the test at that point.
     */
    private fun dyn(id: Int) = store.dynamics.first { it.id == id }

    /**
     * Builds the activity through its whole start, up to resumed and visible, with string extras
     * as the screens pass them.
     */
    private fun <A : Activity> launch(type: Class<A>, vararg extras: Pair<String, String>): A =
        Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    /** Row [i] once it shows an item (not the empty view): one holding the view [id]. */
    private fun RecyclerView.row(i: Int, id: Int = R.id.mTvContent): View =
        Backend.await { layoutManager!!.findViewByPosition(i)?.takeIf { it.findViewById<View>(id) != null } }
    /**
     * Reads the text of the first descendant with the id as a plain string for comparisons.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Waits until the application's latest popup window is showing and returns its content, so
     * menus opened by a tap can be inspected.
     */
    private fun popup(): View = Backend.await { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView }

    /** Writes [text] into the comment dialog shown under the tag "comment" and sends it. */
    private fun comment(fm: FragmentManager, text: String) {
        // The dialog's view exists only once its fragment transaction has run, so the lookup by
        // tag is retried while the looper idles.
        val dialog = Backend.await { (fm.findFragmentByTag("comment") as DialogFragment?)?.view }
        dialog.findViewById<EditText>(R.id.mEtComment).setText(text)
        dialog.findViewById<View>(R.id.mBtnSend).performClick()
    }

    /** Another user acting at the stand-in, as their own app would. */
    private fun actAs(phone: String, path: String, vararg form: Pair<String, String>) {
        // This login also overwrites the stored session, so tests that act as someone else log
        // their own user in afterwards.
        val token = Backend.login(phone)["token"].asString
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        OkHttpClient().newCall(Request.Builder().url(Backend.url + path).header("token", token).post(body).build()).execute().close()
    }

    /** The 动态 tab shows the feed; 课程 switches to the courses and back; 发布 opens publishing. */
    @Test
    fun communityTabSwitchesFeedAndCoursesAndOpensPublish() {
        // The flag is process-wide, so the finally block below puts it back for the tests that
        // follow.
        Constant.VOD_IS_SHOW = true   // the stand-in's config shows courses (vod_is_show 1)
        try {
            val a = homeOnTab("13800000101", 2)
            val f = a.child<CommunityFragment>()
            val v = f.view!!
            // Before any switch the community page holds only the feed; single fails if the course
            // page had already been added.
            assertTrue(f.childFragmentManager.fragments.single() is DynamicsListFragment)
            v.findViewById<View>(R.id.mTvCourse).performClick()
            // The wait is for a CourseFragment that is not hidden, since the page holds both kinds
            // of child once switched.
            Backend.await { f.childFragmentManager.fragments.firstOrNull { it is CourseFragment && !it.isHidden } }
            // The publish button is hidden while the courses show.
            assertEquals(View.GONE, v.findViewById<View>(R.id.mTvRelease).visibility)
            v.findViewById<View>(R.id.mTvDynamics).performClick()
            Backend.await { f.childFragmentManager.fragments.firstOrNull { it is DynamicsListFragment && !it.isHidden } }
            v.findViewById<View>(R.id.mTvRelease).performClick()
            // Robolectric only records the started activity; it is not launched.
            assertEquals(ReleaseTheDynamicActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        } finally {
            Constant.VOD_IS_SHOW = false
        }
    }

    /** The feed on the 动态 tab lists posts newest first; praise toggles the count, comment lands at the stand-in. */
    @Test
    fun feedShowsPostsPraisesAndComments() {
        val f = homeOnTab("13800000101", 2).child<DynamicsListFragment>()
        // row waits until position 1 holds a post view, which means the feed reply has been bound.
        val row = f.view!!.findViewById<RecyclerView>(R.id.mRvDynamics).row(1)
        assertEquals("周末去海边走了走，天气很好", row.text(R.id.mTvContent))
        assertEquals("2", row.text(R.id.mTvPraiseCount))
        row.findViewById<View>(R.id.mLlcPraise).performClick()
        Backend.await { row.text(R.id.mTvPraiseCount).takeIf { it == "1" } }
        assertFalse(101 in dyn(301).zans)
        row.findViewById<View>(R.id.mLlcComment).performClick()
        // The comment dialog belongs to the feed fragment, so its child fragment manager is
        // searched.
        comment(f.childFragmentManager, "下次一起去")
        Backend.await { dyn(301).comments.firstOrNull { it.from == 101 && it.content == "下次一起去" } }
    }

    /** A praise given in the detail opened from the feed's last row reaches that row's count while it is not laid out,
     *  and leaves someone's dynamics list, open at the same time, alone. */
    @Test
    fun praiseFromTheDetailReachesOnlyItsOwnListRow() {
        val f = homeOnTab("13800000101", 2).child<DynamicsListFragment>()
        val list = f.view!!.findViewById<RecyclerView>(R.id.mRvDynamics)
        // Waiting for a bound row makes sure the adapter holds the feed before its data is read.
        list.row(1)
        // These are the adapter's own bean objects, so the wait below sees a change the detail
        // makes to them without any redraw.
        val feed = (list.adapter as BaseQuickAdapter<*, *>).data.map { it as DynamicsListBean }
        val last = feed.lastIndex
        // No view is laid out at position last + 1, so the praise below has to reach a row that is
        // not bound.
        assertNull(list.layoutManager!!.findViewByPosition(last + 1))
        val before = feed[last].zan_count
        // Someone's dynamics list, open at the same time, is the control: its first row's count
        // must not change.
        val her = launch(HerDynamicsActivity::class.java, "uid" to "202").findViewById<RecyclerView>(R.id.mRvDynamics)
        val herCount = her.row(0).text(R.id.mTvPraiseCount)
        // The detail is told the post's index in the feed and a from value; the praise must reach
        // only the list these identify.
        val d = launch(DynamicsDetailActivity::class.java, "id" to "${feed[last].id}", "pos" to "$last", "from" to "1")
        // Row 0 of the detail's list is the post header, whose praise button is tapped.
        d.findViewById<RecyclerView>(R.id.mRvComment).row(0).findViewById<View>(R.id.mLlcPraise).performClick()
        // The wait is on the bean, not on a view, because that row is not laid out.
        Backend.await { feed[last].zan_count.takeIf { it != before } }
        assertEquals(herCount, her.row(0).text(R.id.mTvPraiseCount))
    }

    /** Pick a picture, write, publish: the picture goes up to OSS and the post reaches the stand-in. */
    @Test
    fun publishUploadsThePictureThenPosts() {
        Backend.login("13800000101")
        val a = launch(ReleaseTheDynamicActivity::class.java)
        val pics = a.findViewById<RecyclerView>(R.id.mRvDynamicsPic)
        // Tapping the first picture slot starts a picker for a result; the picker itself never
        // runs.
        pics.row(0, R.id.fiv).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // A 256-byte temporary file is the picked picture; only its path goes back to the screen.
        val file = File.createTempFile("pic", ".png").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        // The result comes back as the image selector returns it, a list of paths under its
        // EXTRA_RESULT key.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, arrayListOf(file.path)))
        a.findViewById<TextView>(R.id.mTvContent).text = "第一次发动态"
        // Publishing needs the screen's OSS client, which becomes ready asynchronously; any
        // exception reading it counts as not ready and the wait keeps polling.
        Backend.await { runCatching { a.oss }.getOrNull() }
        a.findViewById<View>(R.id.mTvPubulish).performClick()
        val posted = Backend.await { store.dynamics.firstOrNull { it.message == "第一次发动态" } }
        assertEquals(101, posted.user_id)
        assertEquals(1, posted.pics.size)
        // The toast is checked only after the screen has finished.
        Backend.await { a.isFinishing.takeIf { it } }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
    }

    /** A man without VIP is offered VIP instead of publishing or commenting. */
    @Test
    fun manWithoutVipIsOfferedVipToPublishOrComment() {
        Backend.login("13800000102")
        val release = launch(ReleaseTheDynamicActivity::class.java)
        release.findViewById<TextView>(R.id.mTvContent).text = "试试"
        release.findViewById<View>(R.id.mTvPubulish).performClick()
        // The offer shows as a ChatLimitDialog under the tag chatLimitDialog.
        Backend.await { release.supportFragmentManager.findFragmentByTag("chatLimitDialog") as ChatLimitDialog? }
        val detail = launch(DynamicsDetailActivity::class.java, "id" to "301", "pos" to "0", "from" to "1")
        val header = detail.findViewById<RecyclerView>(R.id.mRvComment).row(0)
        Backend.await { header.text(R.id.mTvContent).takeIf { it.isNotEmpty() } }
        header.findViewById<View>(R.id.mTvComment).performClick()
        Backend.await { detail.supportFragmentManager.findFragmentByTag("chatLimitDialog") as ChatLimitDialog? }
        assertEquals(4, store.dynamics.size)
        assertEquals(2, dyn(301).comments.size)
    }

    /** A post's detail shows the post, its praise and comments; a comment and a praise land at the stand-in. */
    @Test
    fun detailShowsCommentsAndTakesACommentAndPraise() {
        // Another user's comment is placed first so there is a comment to reply to later; 101 then
        // logs in again because actAs replaced the session.
        actAs("13800000204", "apa/user/community/comment", "id" to "302", "content" to "想学")
        Backend.login("13800000101")
        val a = launch(DynamicsDetailActivity::class.java, "id" to "302", "pos" to "0", "from" to "0")
        val rv = a.findViewById<RecyclerView>(R.id.mRvComment)
        val header = rv.row(0)
        Backend.await { header.text(R.id.mTvContent).takeIf { it == "新学会了一道菜" } }
        assertEquals("晴天", header.text(R.id.mTvNickName))
        assertEquals("1", header.text(R.id.mTvPraiseCount))
        // Seeded with one praise not from 101, the tap adds 101's, so the count goes from 1 to 2
        // and 101 joins the post's praises.
        header.findViewById<View>(R.id.mLlcPraise).performClick()
        Backend.await { header.text(R.id.mTvPraiseCount).takeIf { it == "2" } }
        assertTrue(101 in dyn(302).zans)
        header.findViewById<View>(R.id.mTvComment).performClick()
        comment(a.supportFragmentManager, "看着好吃")
        Backend.await { dyn(302).comments.firstOrNull { it.from == 101 && it.content == "看着好吃" } }
        // Waits for the dialog to close so the next lookup by tag cannot find the old one.
        Backend.await { (a.supportFragmentManager.findFragmentByTag("comment") == null).takeIf { it } }

        // Row 1 is the first comment; scrolling lays it out before row waits for it.
        rv.scrollToPosition(1)
        rv.row(1, R.id.mTvCommentContent).performClick()   // a tap on 安安's comment replies to her
        comment(a.supportFragmentManager, "周末教你")
        val reply = Backend.await { dyn(302).comments.firstOrNull { it.content == "周末教你" } }
        assertEquals(listOf(101, 204, 1), listOf(reply.from, reply.to, reply.type))
    }

    /** The owner's menu deletes the post at the stand-in and closes the screen. */
    @Test
    fun ownerDeletesHisPostFromTheDetail() {
        Backend.login("13800000101")
        val a = launch(DynamicsDetailActivity::class.java, "id" to "303", "pos" to "0", "from" to "2")
        val header = a.findViewById<RecyclerView>(R.id.mRvComment).row(0)
        Backend.await { header.text(R.id.mTvContent).takeIf { it == "今天跑了十公里" } }
        // A comment row shows the name and the text joined by a colon.
        assertEquals("安安:厉害！", a.findViewById<RecyclerView>(R.id.mRvComment).row(1, R.id.mTvCommentContent).text(R.id.mTvCommentContent))
        header.findViewById<View>(R.id.mIvMenu).performClick()
        val menu = popup()
        // For the owner, the menu view with the id mTvAddBlackList reads 删除动态, so this id is the
        // delete entry.
        assertEquals("删除动态", menu.text(R.id.mTvAddBlackList))
        menu.findViewById<View>(R.id.mTvAddBlackList).performClick()
        Backend.await { a.isFinishing.takeIf { it } }
        assertTrue(store.dynamics.none { it.id == 303 })
    }

    /** My dynamics lists my posts with the new-notice banner, forbids comments, and the second tab lists what I praised. */
    @Test
    fun myDynamicsListsMinePraisedAndNotices() {
        // A praise from user 202 on 101's post 303 gives the notice behind the 1条新消息 banner.
        actAs("13800000202", "apa/user/community/zan", "id" to "303")
        Backend.login("13800000101")
        val a = launch(MyDynamicsActivity::class.java)
        val list = Backend.await { a.findViewById<RecyclerView>(R.id.mRvDynamics) }
        assertEquals("今天跑了十公里", list.row(0).text(R.id.mTvContent))
        assertEquals("1条新消息", Backend.await { a.findViewById<TextView>(R.id.mTvNotifyCount).text.toString().takeIf { it.isNotEmpty() } })
        list.row(0).findViewById<View>(R.id.mIvSet).performClick()
        popup().findViewById<View>(R.id.mTvReport).performClick()
        Backend.await { dyn(303).is_forbid_comment.takeIf { it == 1 } }
        a.findViewById<View>(R.id.mTvCommentAndPraise).performClick()
        // The second tab's page is waited for, since its list exists only after the switch.
        val other = Backend.await { a.supportFragmentManager.fragments.firstOrNull { it is CommentAndPraiseListFragment }?.view?.findViewById<RecyclerView>(R.id.mRvDynamics) }
        assertEquals("周末去海边走了走，天气很好", other.row(0).text(R.id.mTvContent))
        a.findViewById<View>(R.id.mLLcNotify).performClick()
        assertEquals(DynamicsMessageActivity::class.java.name, Backend.await { shadowOf(a).nextStartedActivity }.component!!.className)
    }

    /** A comment on my own post that has none yet lands at the stand-in and shows under the post. */
    @Test
    fun myDynamicsTakesACommentOnAPostWithoutComments() {
        Backend.login("13800000202")
        val a = launch(MyDynamicsActivity::class.java)
        val list = Backend.await { a.findViewById<RecyclerView>(R.id.mRvDynamics) }
        val row = list.row(0)
        assertEquals("新学会了一道菜", row.text(R.id.mTvContent))
        row.findViewById<View>(R.id.mLlcComment).performClick()
        // Here the comment dialog belongs to MyDynamicListFragment, not to the activity.
        comment(a.supportFragmentManager.fragments.first { it is MyDynamicListFragment }.childFragmentManager, "明天再做一次")
        Backend.await { dyn(302).comments.firstOrNull { it.from == 202 && it.content == "明天再做一次" } }
        // The row is looked up again on every poll in case it was rebound; its comment list must
        // go from none to exactly one item.
        Backend.await { list.row(0).findViewById<RecyclerView>(R.id.mRvComment).adapter!!.itemCount.takeIf { it == 1 } }
    }

    /** The notices list shows a praise from someone else and leads to the post; 清空 empties it at the stand-in and on screen. */
    @Test
    fun noticesListAndClear() {
        actAs("13800000202", "apa/user/community/zan", "id" to "303")
        Backend.login("13800000101")
        val a = launch(DynamicsMessageActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.mRvDynamicsMessage)
        assertEquals("晴天", rv.row(0).text(R.id.mTvName))
        rv.row(0).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(DynamicsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("303", detail.getStringExtra("id"))
        a.findViewById<View>(R.id.mTvClear).performClick()
        Backend.await { store.notices.none { it.to == 101 }.takeIf { it } }
        // On screen at most one item, such as an empty view, may remain, and no row with a name.
        Backend.await { (rv.adapter!!.itemCount <= 1 && rv.findViewById<View>(R.id.mTvName) == null).takeIf { it } }
    }

    /** Someone's dynamics list her posts; a comment on one with none yet lands at the stand-in and shows under it. */
    @Test
    fun herDynamicsListsHerPostsAndTakesAComment() {
        Backend.login("13800000101")
        val a = launch(HerDynamicsActivity::class.java, "uid" to "202")
        assertEquals("她的动态", a.findViewById<TextView>(R.id.mTvTitle).text.toString())
        val list = a.findViewById<RecyclerView>(R.id.mRvDynamics)
        val row = list.row(0)
        assertEquals("新学会了一道菜", row.text(R.id.mTvContent))
        // The post starts without comments, so the nested list is empty before the send.
        assertEquals(0, row.findViewById<RecyclerView>(R.id.mRvComment).adapter!!.itemCount)
        row.findViewById<View>(R.id.mIvComment).performClick()
        comment(a.supportFragmentManager, "看着好吃")
        Backend.await { dyn(302).comments.firstOrNull { it.from == 101 && it.content == "看着好吃" } }
        // The new comment must show under the post as the only item of its nested list.
        Backend.await { list.row(0).findViewById<RecyclerView>(R.id.mRvComment).adapter!!.itemCount.takeIf { it == 1 } }
    }
}
