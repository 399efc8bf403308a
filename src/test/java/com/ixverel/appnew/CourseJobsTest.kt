package com.ixverel.appnew

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixverel.appnew.common.alivideo.constants.PlayParameter
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.course.ClassifyActivity
import com.ixverel.appnew.course.ConfirmOrderActivity
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.MyCourseActivity
import com.ixverel.appnew.course.PayResultActivity
import com.ixverel.appnew.course.fragment.StrongManFragment
import com.ixverel.appnew.course.rsp.ColumnB
import com.ixverel.appnew.home.fragment.CommunityFragment
import com.ixverel.appnew.home.fragment.CourseFragment
import com.ixverel.appnew.home.rsp.FreeCourse
import com.ixverel.appnew.course.fragment.MyCourseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Area G: courses. The course home is reached from HomeActivity's 动态 tab (its 课程 page); the other course screens
 * are started as their callers start them.
 */
@RunWith(RobolectricTestRunner::class)
class CourseJobsTest {

    private val store get() = Backend.server.store

    @Before
    fun seed() {
        Backend.url
        Backend.reset()
        Backend.login("13800000102")
        LiveDataBus.get().with("play").value = null   // the bus lives as long as the process; each test is a new start
    }

    private fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), c)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(c, intent).setup().get()
    }

    private fun RecyclerView.count() = (adapter as BaseQuickAdapter<*, *>).data.size
    /** A row of a list; a list inside another list's header gets no layout pass of its own here, so one is given. */
    private fun row(list: RecyclerView, pos: Int): View = Backend.await {
        list.findViewHolderForAdapterPosition(pos)?.itemView ?: run {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            null
        }
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** Banner data, free courses, teachers, menu and the hot list arrive; the menu opens a category or my courses. */
    @Test
    fun courseHomeShowsItsSections() {
        Constant.VOD_IS_SHOW = true   // the stand-in's config shows courses (vod_is_show 1)
        val host = homeOnTab("13800000102", 2)
        host.child<CommunityFragment>().view!!.findViewById<View>(R.id.mTvCourse).performClick()
        val f = host.child<CourseFragment>()
        Backend.await { f.mTvFreeTitle.text.takeIf { it == "免费课程" } }
        assertEquals(listOf("聊天入门"), (f.mRvFreeCourse.adapter as BaseQuickAdapter<*, *>).data.map { (it as FreeCourse).name })
        assertEquals(2, f.mRvStarTeacher.count())
        val hot = f.view!!.findViewById<RecyclerView>(R.id.mRvCourse)
        Backend.await { hot.count().takeIf { it == 3 } }
        assertEquals("热门课程", f.mTvHotTitle.text.toString())

        row(f.mRvMenu, 0).performClick()
        started(host).let {
            assertEquals(ClassifyActivity::class.java.name, it.component!!.className)
            assertEquals("1", it.getStringExtra("column_id"))
        }
        row(f.mRvMenu, 2).performClick()
        assertEquals(MyCourseActivity::class.java.name, started(host).component!!.className)
    }

    /** A column's tab lists its courses; a topic chip narrows the list; a course opens its detail. */
    @Test
    fun categoryListsAndFiltersCourses() {
        val a = open(ClassifyActivity::class.java, "column_id" to "1")
        val page = Backend.await { a.fragments.firstOrNull() as StrongManFragment? }
        val courses = Backend.await { page.view?.findViewById<RecyclerView>(R.id.mRvCourse)?.takeIf { it.count() == 2 } }
        assertEquals(2, a.fragments.size)
        assertEquals(3, page.mRvClassify.count())
        row(page.mRvClassify, 2).performClick()
        Backend.await { courses.count().takeIf { it == 1 } }
        row(courses, 1).performClick()
        assertEquals("2", started(a).getStringExtra("course_id"))
    }

    /** Sections brought again (reLoad) start the category over: all its courses once, and one chip selected after the next tap. */
    @Test
    fun reloadedSectionsStartTheCategoryOver() {
        val a = open(ClassifyActivity::class.java, "column_id" to "1")
        val page = Backend.await { a.fragments.firstOrNull() as StrongManFragment? }
        val courses = Backend.await { page.view?.findViewById<RecyclerView>(R.id.mRvCourse)?.takeIf { it.count() == 2 } }
        row(page.mRvClassify, 2).performClick()
        Backend.await { courses.count().takeIf { it == 1 } }
        page.reLoad()
        Backend.await { courses.count().takeIf { it == 2 } }
        row(page.mRvClassify, 1).performClick()
        assertEquals(listOf(false, true, false), (page.mRvClassify.adapter as BaseQuickAdapter<*, *>).data.map { (it as ColumnB).isSelect })
    }

    /** A category page that the system recreates (a rotation) comes back with its own column and lists its courses. */
    @Test
    fun categoryPageComesBackAfterRecreation() {
        val c = Robolectric.buildActivity(ClassifyActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ClassifyActivity::class.java).putExtra("column_id", "1")).setup()
        Backend.await { (c.get().fragments.firstOrNull() as StrongManFragment?)?.view }
        c.recreate()
        Backend.await {
            c.get().supportFragmentManager.fragments.filterIsInstance<StrongManFragment>().firstOrNull { it.id == "1" }
                ?.view?.findViewById<RecyclerView>(R.id.mRvCourse)?.takeIf { it.count() == 2 }
        }
    }

    /** The detail shows the course; a free lesson gets its play token and is recorded as learnt; a locked one asks to buy. */
    @Test
    fun courseDetailPlaysFreeLessonsAndLocksPaidOnes() {
        val a = open(CourseDetailActivity::class.java, "course_id" to "2")
        Backend.await { a.text(R.id.mTvTitle).takeIf { it == "约会沟通进阶" } }
        a.findViewById<View>(R.id.mIvTopPlay).performClick()
        Backend.await { a.mViewModel.mVodStsTokenData.value }
        assertEquals("vid-2001", PlayParameter.PLAY_PARAM_VID)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mLlcVoice).visibility)
        Backend.await { store.learns.singleOrNull() }
        assertEquals(102 to (2 to 2001), store.learns.single())

        val list = a.mCatalogueFragment.view!!.findViewById<RecyclerView>(R.id.mRvList)
        row(list, 1).performClick()
        started(a).let {
            assertEquals(ConfirmOrderActivity::class.java.name, it.component!!.className)
            assertEquals("2002", it.getStringExtra("course_id_single"))
        }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.mBtnSinglePay).visibility)
    }

    /** The lesson order is made and stays unpaid (no wallet here); the lesson plays only once the stand-in has it paid. */
    @Test
    fun boughtLessonPlaysOnlyAfterThePaymentIsMarkedPaid() {
        val a = open(ConfirmOrderActivity::class.java, "course_id" to "2", "course_id_single" to "2002")
        Backend.await { a.text(R.id.mTvItemTitle).takeIf { it == "如何倾听" } }
        assertEquals("¥19.9", a.text(R.id.mTvPrice))
        a.findViewById<View>(R.id.mBtnPay).performClick()
        Backend.await { a.mViewModel.mPayInfoData.value }
        val no = Backend.server.orderNos(102).single()
        assertFalse(store.orders[no]!!.paid)
        assertNull(shadowOf(a).nextStartedActivity?.takeIf { it.component?.className == PayResultActivity::class.java.name })

        val d = open(CourseDetailActivity::class.java, "course_id" to "2")
        val list = d.mCatalogueFragment.view!!.findViewById<RecyclerView>(R.id.mRvList)
        Backend.await { d.text(R.id.mTvTitle).takeIf { it.isNotEmpty() } }
        row(list, 1).performClick()
        assertEquals(ConfirmOrderActivity::class.java.name, started(d).component!!.className)

        Backend.server.markPaid(no)
        d.reLoad()
        Backend.await { d.mViewModel.mCourseDetailData.value?.data?.items?.get(1)?.is_have_auth?.takeIf { it == 1 } }
        row(list, 1).performClick()
        Backend.await { d.mViewModel.mVodStsTokenData.value }
        assertEquals("vid-2002", PlayParameter.PLAY_PARAM_VID)
        assertNull(shadowOf(d).nextStartedActivity)
    }

    /** My courses: browsed and learnt courses listed, nothing bought yet shows the empty tip. */
    @Test
    fun myCoursesTabs() {
        val d = open(CourseDetailActivity::class.java, "course_id" to "3")
        Backend.await { d.text(R.id.mTvTitle).takeIf { it == "日常穿搭" } }
        d.findViewById<View>(R.id.mIvTopPlay).performClick()
        Backend.await { store.learns.singleOrNull() }

        val a = open(MyCourseActivity::class.java)
        val pager = a.findViewById<ViewPager>(R.id.mViewPager)
        fun list(i: Int): RecyclerView {
            pager.currentItem = i
            return Backend.await { a.fragments[i].view?.findViewById<RecyclerView>(R.id.mRvCourse)?.takeIf { it.count() > 0 } }
        }
        assertEquals(1, list(0).count())
        assertEquals(1, list(1).count())
        pager.currentItem = 2
        val bought = a.fragments[2] as MyCourseFragment
        Backend.await { bought.view?.let { bought.mViewModel.mMyCoureseListData.value } }
        val adapter = bought.view!!.findViewById<RecyclerView>(R.id.mRvCourse).adapter as BaseQuickAdapter<*, *>
        assertEquals(0, adapter.data.size)
        assertEquals("您还没有购买课程哦", adapter.emptyView.findViewById<TextView>(R.id.mTvTips).text.toString())
        assertEquals(1, adapter.itemCount)
        assertEquals(1, list(0).count())   // back on 最近学习, its rebuilt page lists the record once
    }
}
