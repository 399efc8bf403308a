/*
 * Lists the user's recent study records page by page, with pull-to-refresh, loading more on
 * scroll, and a tap that opens the course detail screen. A refresh empties the adapter, sets page
 * back to 1 and requests that page from the view model. A load-more increments page and requests
 * the next one. Responses come back through mRecentStudyListData, observed in dataObserver, where
 * the rows are appended or the end of the list is signalled, and the refresh spinner is then
 * finished. The page field is written on the request side and read by the observer to decide
 * whether an empty response is the first page.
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
import com.ixverel.appnew.course.adapter.RecentStudyListAdapter
import com.ixverel.appnew.course.model.RecentStudyViewModel
import com.ixverel.appnew.course.rsp.RecentStudyCourseItem

import org.jetbrains.anko.startActivity

/**
 * 最近学习
 */
class RecentStudyFragment : LifecycleFragment<RecentStudyViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Holds the last requested page: for example 1 after a refresh and 2 after the first
     * load-more.
     */
    var page = 1

    /**
     * Created lazily, so every init method shares the same adapter instance.
     */
    private val mRecentStudyListAdapter: RecentStudyListAdapter by lazy { RecentStudyListAdapter(R.layout.item_my_buy_course, null) }

    lateinit var mTvTips: TextView
    lateinit var mBtnGoHome: Button
    lateinit var mEmptyView: View

    override fun getLayoutId(): Int = R.layout.fragment_goddess

    override fun initView() {
        super.initView()

        // No parent is given; the view only appears once initData registers it as the adapter's
        // empty view.
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_course, null)
        mTvTips = mEmptyView.findViewById(R.id.mTvTips)
        mBtnGoHome = mEmptyView.findViewById(R.id.mBtnGoHome)


        mTvTips.text = "暂无学习记录哦"


        view!!.findViewById<RecyclerView>(R.id.mRvCourse).run {
            layoutManager = LinearLayoutManager(activity)
        }


    }

    override fun initData() {
        mRecentStudyListAdapter.setEmptyView(mEmptyView)
        view!!.findViewById<RecyclerView>(R.id.mRvCourse).adapter = mRecentStudyListAdapter
        refreshRvList()
    }

    override fun initEvent() {

        // The adapter calls onLoadMoreRequested below as the RecyclerView scrolls near its end.
        mRecentStudyListAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.mRvCourse))

        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)

        // The tapped position selects a row in the adapter's data, and its course_id is sent to
        // CourseDetailActivity under the "course_id" key.
        mRecentStudyListAdapter.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<CourseDetailActivity>("course_id" to mRecentStudyListAdapter.data[position].course_id)
        }
        // This relies on initView having set mBtnGoHome, because reading a lateinit field before
        // it is set throws; finish is skipped while the fragment has no activity.
        mBtnGoHome.setOnClickListener {
            activity?.finish()
        }

    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun dataObserver() {
        mViewModel.mRecentStudyListData.observe(this, Observer {
            // If the response or its data is null, nothing is added and only the spinner is
            // stopped.
            it?.data?.run {

                if (list.isNotEmpty()) {
                    // Appends the page and lets the adapter accept another load-more.
                    initRecyclerView(list)
                } else {
                    // An empty first page gets this redraw as well, so that the empty view is
                    // revealed.
                    if (page == 1) {
                        mRecentStudyListAdapter.notifyDataSetChanged()
                    }
                    // Marks the list as complete, so no further pages are requested.
                    mRecentStudyListAdapter.loadMoreEnd()
                }

            }
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        })
    }


    private fun refreshRvList() {
        // Stale rows are removed first, so the new page 1 is not stacked below them.
        mRecentStudyListAdapter.data.clear()
        mRecentStudyListAdapter.notifyDataSetChanged()
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getRecentStudyList(page)
    }

    private fun initRecyclerView(list: ArrayList<RecentStudyCourseItem>) {
        mRecentStudyListAdapter.addData(list)
        mRecentStudyListAdapter.loadMoreComplete()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun onLoadMoreRequested() {
        // For example, page goes from 2 to 3 here, before any response arrives; the observer then
        // appends that page.
        page++
        getList(page)
    }

}
