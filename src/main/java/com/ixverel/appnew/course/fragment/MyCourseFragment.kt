/*
 * Shows a paged list of purchased courses, with pull-to-refresh, loading more pages on scroll, and
 * a tap that opens a course's detail screen. refreshRvList clears the rows, resets page to 1 and
 * asks the view model for that page. onLoadMoreRequested bumps page and asks for the next one.
 * Each result arrives through the LiveData watched in dataObserver, which either appends the rows
 * or marks the list as ended, then stops the refresh spinner. The page field is shared by both
 * sides: the request side writes it, and the observer reads it to tell a first page from a later
 * one.
 */
package com.ixverel.appnew.course.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.adapter.MyCourseListAdapter
import com.ixverel.appnew.course.model.MyCourseViewModel
import com.ixverel.appnew.course.rsp.CourseBean

import org.jetbrains.anko.startActivity

/**
 * 我买的课
 */
class MyCourseFragment : LifecycleFragment<MyCourseViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page number of the latest request; it is 1 after any refresh, so two load-more calls after
     * that leave it at 3.
     */
    var page = 1

    /**
     * Created on first use, so initView, initData and initEvent all work on one adapter instance.
     */
    private val mMyCourseListAdapter: MyCourseListAdapter by lazy { MyCourseListAdapter(R.layout.item_my_buy_course, null) }

    lateinit var mTvTips: TextView
    lateinit var mBtnGoHome: Button
    lateinit var mEmptyView: View

    override fun getLayoutId(): Int = R.layout.fragment_goddess

    override fun initView() {
        super.initView()

        // Inflated with no parent; initData then hands it to the adapter as the view shown when
        // there are no rows.
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_course, null)
        mTvTips = mEmptyView.findViewById(R.id.mTvTips)
        mBtnGoHome = mEmptyView.findViewById(R.id.mBtnGoHome)

        mTvTips.text = "您还没有购买课程哦"

        view!!.findViewById<RecyclerView>(R.id.mRvCourse).run {
            layoutManager = LinearLayoutManager(activity)
        }


    }

    override fun initData() {
        mMyCourseListAdapter.setEmptyView(mEmptyView)
        view!!.findViewById<RecyclerView>(R.id.mRvCourse).adapter = mMyCourseListAdapter
        refreshRvList()
    }

    override fun initEvent() {

        mMyCourseListAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.mRvCourse))

        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)

        // The position indexes the adapter's current data, and that row's course_id goes to
        // CourseDetailActivity as the "course_id" extra.
        mMyCourseListAdapter.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<CourseDetailActivity>("course_id" to mMyCourseListAdapter.data[position].course_id)
        }

        // mBtnGoHome is lateinit and assigned in initView, so this line throws if initEvent runs
        // before it.
        mBtnGoHome.setOnClickListener {
            activity?.finish()
        }

    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun dataObserver() {
        mViewModel.mMyCoureseListData.observe(this, Observer {
            it?.data?.run {

                // A non-empty result is appended after the existing rows, whether it is page 1 or
                // a later page.
                if (list.isNotEmpty()) {
                    initRecyclerView(list)
                } else {
                    // On page 1 the rows were cleared, so this redraw keeps the empty view
                    // shown.
                    if (page == 1) {
                        mMyCourseListAdapter.notifyDataSetChanged()
                    }
                    // Tells the adapter there is no more data, so it stops asking for further
                    // pages.
                    mMyCourseListAdapter.loadMoreEnd()
                }

            }
            // Sits outside the null-checked block, so the spinner stops even when the response
            // carried no data.
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        })
    }


    private fun refreshRvList() {
        // Rows are cleared before the request, so the page 1 results are not appended after stale
        // rows.
        mMyCourseListAdapter.data.clear()
        mMyCourseListAdapter.notifyDataSetChanged()
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getMyCoureseList(page)
    }

    private fun initRecyclerView(list: ArrayList<CourseBean>) {
        mMyCourseListAdapter.addData(list)
        mMyCourseListAdapter.loadMoreComplete()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request is sent; the observer then appends whatever that page
        // returns.
        page++
        getList(page)
    }

}
