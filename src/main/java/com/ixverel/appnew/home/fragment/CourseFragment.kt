/*
 * Builds the course home screen: a single scrolling list of hot courses whose header holds a
 * banner, a menu grid, a horizontal teacher row and a two-column free-course grid. initView
 * inflates the header and sets layout managers, initData attaches adapters and starts the first
 * requests, and initEvent wires clicks, refresh and load-more. The view model's two LiveData
 * streams are observed in dataObserver, which fills the header from the index data and appends
 * hot-course pages. The page field ties the load-more requests to the empty-page handling in the
 * hot-course observer.
 */
package com.ixverel.appnew.home.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.FullyGridLayoutManager
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.course.ClassifyActivity
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.MyCourseActivity
import com.ixverel.appnew.home.adapter.FreeCourseAdapter
import com.ixverel.appnew.home.adapter.HotCourseAdapter
import com.ixverel.appnew.home.adapter.MenuAdapter
import com.ixverel.appnew.home.adapter.StarTeacherAdapter
import com.ixverel.appnew.home.model.CourseIndexViewModel
import com.ixverel.appnew.home.rsp.AD
import com.ixverel.appnew.home.rsp.HotCourseBean

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_course.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * Serves as its own click, pull-to-refresh and load-more listener, so the handlers below are
 * registered with this instance.
 */
class CourseFragment : LifecycleFragment<CourseIndexViewModel>(), View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Current hot-course page. Refresh resets it to 1, and each load-more request adds one, so the
     * first load-more after a refresh asks for page 2.
     */
    var page = 1
    /**
     * The header is inflated here rather than placed in the fragment layout, so all header views
     * below are looked up through it and stay unset until initView runs.
     */
    lateinit var viewHeader : View
    lateinit var mRvMenu : RecyclerView
    lateinit var mXBanner : XBanner
    lateinit var mRvStarTeacher : RecyclerView
    lateinit var mTvMoreFree : TextView
    lateinit var mTvStarTeacherTitle : TextView
    lateinit var mTvFreeTitle : TextView
    lateinit var mTvHotTitle : TextView
    lateinit var mRvFreeCourse : RecyclerView
    lateinit var mLlcMyCourse : LinearLayoutCompat
    lateinit var mLlcGoddess : LinearLayoutCompat
    lateinit var mLlcToughguy : LinearLayoutCompat

    /**
     * Stays empty until the index data arrives, so tapping "more free" before then opens
     * ClassifyActivity with an empty column id.
     */
    var freeCourseColumnId = ""

    /**
     * Backs the banner; the banner click handler indexes it by position, so it must hold the same
     * items last passed to setBannerData.
     */
    private val adList = arrayListOf<AD>()

    /**
     * The adapters are created on first use and start with no data; the observers fill them later.
     */
    private val mStarTeacherAdapter by lazy { StarTeacherAdapter(R.layout.item_star_teachaer, null) }

    private val mFreeCourseAdapter by lazy { FreeCourseAdapter(R.layout.item_free_course, null) }

    private val mHotCourseAdapter by lazy { HotCourseAdapter(R.layout.item_hot_course, null) }

    private val mMenuAdapter by lazy { MenuAdapter(R.layout.item_menu, null) }

    override fun getLayoutId(): Int = R.layout.fragment_course

    override fun initView() {
        super.initView()
        // The header is inflated with no parent because the hot-course adapter attaches it as a
        // header row in initData.
        viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_course, null)

        //header
        mXBanner = viewHeader.findViewById(R.id.xbanner)
        mRvMenu = viewHeader.findViewById(R.id.mRvMenu)
        mRvStarTeacher = viewHeader.findViewById(R.id.mRvStarTeacher)
        mTvMoreFree = viewHeader.findViewById(R.id.mTvMoreFree)
        mTvStarTeacherTitle = viewHeader.findViewById(R.id.mTvStarTeacherTitle)
        mTvFreeTitle = viewHeader.findViewById(R.id.mTvFreeTitle)
        mTvHotTitle = viewHeader.findViewById(R.id.mTvHotTitle)
        mRvFreeCourse = viewHeader.findViewById(R.id.mRvFreeCourse)

        // A horizontal linear manager makes the teacher row scroll sideways inside the header.
        val manager = FullyLinearLayoutManager(activity)
        manager.orientation = FullyLinearLayoutManager.HORIZONTAL
        mRvStarTeacher.layoutManager = manager
        mRvFreeCourse.layoutManager = FullyGridLayoutManager(activity, 2)

        // Only the outer list uses a plain LinearLayoutManager; the nested lists use the "Fully"
        // managers.
        mRvCourse.layoutManager = LinearLayoutManager(activity)
        mRvMenu.layoutManager = FullyGridLayoutManager(activity, 3)

    }

    override fun initData() {

        mRvCourse.adapter = mHotCourseAdapter
        mRvStarTeacher.adapter = mStarTeacherAdapter
        mRvFreeCourse.adapter = mFreeCourseAdapter
        mRvMenu.adapter = mMenuAdapter

        // Adding the header to the hot-course adapter makes the banner, menu and free courses
        // scroll together with the hot list.
        mHotCourseAdapter.addHeaderView(viewHeader)

        // Each banner item is loaded as an AD image with 8 px rounded corners at a 300x300 size,
        // with the same drawable as placeholder and error image.
        mXBanner.loadImage { banner, model, view, position ->
            run {

                //设置圆角
                val requestOptions = RequestOptions.bitmapTransform(
                        RoundedCorners(8))
                        .override(300, 300)

                // If the fragment is no longer attached to an activity, the image is not loaded.
                activity?.let {
                    Glide.with(it)
                            .load((model as AD).img_url)
                            .placeholder(R.drawable.def_gif_bg)
                            .centerCrop()
                            .apply(requestOptions)
                            .error(R.drawable.def_gif_bg)
                            .into(view as ImageView)
                }
            }
        }

        mViewModel.getCourseIndex()
        refreshRvList()
    }

    override fun initEvent() {
        // Load-more is bound to mRvCourse, and onLoadMoreRequested fetches the next page.
        mHotCourseAdapter.setOnLoadMoreListener(this, mRvCourse)
        mSmartRefreshLayout.setOnRefreshListener(this)

        mTvMoreFree.setOnClickListener(this)

        mXBanner.setOnItemClickListener { _, _, _, position ->
            run {
                // The position is used directly as an index into adList.
                startActivity<CourseDetailActivity>("course_id" to adList[position].course_id)
            }
        }

        mHotCourseAdapter.setOnItemClickListener { _, _, position ->
            startActivity<CourseDetailActivity>("course_id" to mHotCourseAdapter.data[position].id)
        }

        mFreeCourseAdapter.setOnItemClickListener { _, _, position ->
            startActivity<CourseDetailActivity>("course_id" to mFreeCourseAdapter.data[position].id)
        }

        // A menu item of type 0 opens the user's own courses; any other type opens the category
        // screen for that item's column id, passed as a string.
        mMenuAdapter.setOnItemClickListener { _, _, position ->
            if (mMenuAdapter.data[position].type == 0) {
                startActivity<MyCourseActivity>()
            } else {
                startActivity<ClassifyActivity>("column_id" to mMenuAdapter.data[position].column_id.toString())
            }
        }

    }

    private fun refreshRvList() {
        // The rows are cleared and the adapter is notified at once. An empty first page calls
        // notifyDataSetChanged in the observer, and a non-empty page is shown through addData.
        mHotCourseAdapter.data.clear()
        mHotCourseAdapter.notifyDataSetChanged()
        // The reset comes before the request so that the hot-course observer sees page 1 and
        // treats an empty reply as an empty list.
        page = 1
        getList(1)
        mViewModel.getCourseIndex()
    }

    private fun getList(page: Int) {
        mViewModel.getHotCourseListData(page)

    }

    private fun initRecyclerView(list: ArrayList<HotCourseBean>) {
        mHotCourseAdapter.addData(list)
        // Marks this page as done so the adapter can ask for the next one when the user scrolls to
        // the end.
        mHotCourseAdapter.loadMoreComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun onLoadMoreRequested() {
        page++
        getList(page)
    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun onResume() {
        super.onResume()
        // Autoplay starts on resume and stops in onStop, so the banner only cycles while the
        // fragment is in the foreground.
        mXBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        mXBanner.stopAutoPlay()
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.mTvMoreFree -> {
                startActivity<ClassifyActivity>("column_id" to freeCourseColumnId)
            }
        }
    }

    override fun dataObserver() {
        mViewModel.mCourseIndexData.observe(this, Observer {
            // The index reply sets both section titles and the free-course column id, refills
            // adList before handing it to the banner, and replaces the data in the three header
            // adapters.
            it?.data?.let { it1 ->
                mTvStarTeacherTitle.text = it1.lecturer_list.name
                mTvFreeTitle.text = it1.course_list.name
                freeCourseColumnId = it1.course_list.column_id
                adList.clear()
                adList.addAll(it1.adv_list.list)
                mXBanner.setBannerData(adList as ArrayList<SimpleBannerInfo>)
                mStarTeacherAdapter.setNewData(it1.lecturer_list.list)
                mFreeCourseAdapter.setNewData(it1.course_list.list)
                mMenuAdapter.setNewData(it1.icon_list.list)
            }
        })

        mViewModel.mHotCourseListData.observe(this, Observer {
            it?.data?.let { it1 ->
                mTvHotTitle.text = it1.name
                // A non-empty page is appended. An empty page ends load-more; on page 1 it also
                // redraws the list that refreshRvList cleared.
                if (it1.list.isNotEmpty()) {
                    initRecyclerView(it1.list)
                } else {
                    if (page == 1) {
                        mHotCourseAdapter.notifyDataSetChanged()
                    }
                    mHotCourseAdapter.loadMoreEnd()
                }
                // The refresh indicator is stopped after every hot-course reply that carries data,
                // whether or not the page was empty.
                mSmartRefreshLayout.finishRefresh()
            }
        })
    }

}
