/*
 * Shows the user's course browsing history as a paged list that supports pull-to-refresh and
 * load-more. The view model fetches the data and publishes each page through
 * mBrowsingHistoryLisData. refreshRvList clears the adapter, resets page to 1 and asks for that
 * page. onLoadMoreRequested advances page and asks for the next one. The observer appends any
 * non-empty page, or ends load-more on an empty one, and it stops the refresh spinner on every
 * emission. initView must run before initData, because the empty view it inflates is attached in
 * initData.
 */
package com.ixverel.appnew.course.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.course.CourseDetailActivity
import com.ixverel.appnew.course.adapter.BrowsingHistoryListAdapter
import com.ixverel.appnew.course.model.BrowsingHistoryViewModel
import com.ixverel.appnew.course.rsp.BrowsingHistoryItem
import com.ixverel.appnew.course.rsp.BrowsingHistoryRsp
import com.ixverel.appnew.http.response.BaseResponse

import kotlinx.android.synthetic.main.fragment_goddess.*
import org.jetbrains.anko.support.v4.startActivity

class BrowsingHistoryFragment : LifecycleFragment<BrowsingHistoryViewModel>(),OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Number of the page last requested; refreshRvList sets it back to 1 and onLoadMoreRequested
     * raises it by one.
     */
    var page = 1
    /**
     * Built lazily with a null list; the observer, the click handler and refreshRvList all work on
     * this one adapter's data.
     */
    private val mBrowsingHistoryListAdapter by lazy {
        BrowsingHistoryListAdapter(R.layout.item_my_buy_course, null)
    }
    lateinit var mEmptyView: View
    lateinit var mTvTips: TextView
    lateinit var mBtnGoHome: Button

    override fun initView() {
        super.initView()
        // Inflated with no parent so the adapter can show it whenever its data is empty.
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_course, null)

        mTvTips = mEmptyView.findViewById(R.id.mTvTips)
        mBtnGoHome = mEmptyView.findViewById(R.id.mBtnGoHome)

        mTvTips.text="暂无学习记录哦"
        mRvCourse.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        mBrowsingHistoryListAdapter.setEmptyView(mEmptyView)
        mRvCourse.adapter = mBrowsingHistoryListAdapter

        refreshRvList()
    }

    override fun initEvent() {
        // Bound to mRvCourse, so scrolling to the end of the list calls onLoadMoreRequested.
        mBrowsingHistoryListAdapter.setOnLoadMoreListener(this, mRvCourse)
        mSmartRefreshLayout.setOnRefreshListener(this)

        // Passes the course_id of the row at the tapped position to the detail screen.
        mBrowsingHistoryListAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<CourseDetailActivity>("course_id" to mBrowsingHistoryListAdapter.data[position].course_id)
        }

        mBtnGoHome.setOnClickListener {
            activity?.finish()
        }
    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_goddess
    }

    override fun dataObserver() {
        // A null response or null data skips the list handling, but the spinner is still stopped
        // below.
        mViewModel.mBrowsingHistoryLisData.observe(this,
                Observer<BaseResponse<BrowsingHistoryRsp>> {
                    it?.let { baseObj ->
                        baseObj.data?.let {
                            if (it.list.isNotEmpty()){
                                initRecyclerView(it.list)
                            }else{
                                // An empty first page also redraws here to show the empty view.
                                if (page == 1) {
                                    mBrowsingHistoryListAdapter.notifyDataSetChanged()
                                }

                                // An empty page tells the adapter there are no more pages, so
                                // load-more stays off until the next refresh.
                                mBrowsingHistoryListAdapter.loadMoreEnd()
                            }


                        }
                    }

                    mSmartRefreshLayout.finishRefresh()
                })
    }

    private fun refreshRvList() {
        // Old rows are dropped and the list redraws before page 1 is requested.
        mBrowsingHistoryListAdapter.data.clear()
        mBrowsingHistoryListAdapter.notifyDataSetChanged()
        page = 1
        // After a refresh, the first load-more asks for page 2, the next for page 3, and so on.
        getList(page)
    }

    private fun getList(page: Int) {
        // Nothing is returned here; the result arrives later through the observer in dataObserver.
        mViewModel.getBrowsingHistoryList(page)
    }

    private fun initRecyclerView(list: ArrayList<BrowsingHistoryItem>) {
        // addData appends, so pages add up: 10 rows from page 1 and 10 from page 2 give 20 rows.
        mBrowsingHistoryListAdapter.addData(list)
        mBrowsingHistoryListAdapter.loadMoreComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun onLoadMoreRequested() {
        page++
        getList(page)
    }
}
