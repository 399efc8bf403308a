/*
 * Shows a paged notice list with pull-to-refresh on top and adapter-driven load-more at the
 * bottom. Every fetch goes through the view model, and the results come back through the observers
 * registered in dataObserver. Those observers pass each list to initRecyclerView. The shared page
 * field links the two sides: refresh, reLoad and clear reset it to 1, load-more increments it, and
 * initRecyclerView reads it to choose between replacing and appending rows. Tapping a row opens
 * DynamicsDetailActivity.
 */
package com.ixverel.appnew.dynamic

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.dynamic.adapter.DynamicsMessageAdapter
import com.ixverel.appnew.dynamic.model.DynamicsMessageViewModel
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageBean
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import android.arch.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_dynamics_message.*
import org.jetbrains.anko.startActivity

class DynamicsMessageActivity : LifecycleActivity<DynamicsMessageViewModel>(),
    BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {

    /**
     * Built on first access with a null list, so it starts with no rows.
     */
    private val mDynamicsMessageAdapter: DynamicsMessageAdapter by lazy { DynamicsMessageAdapter(R.layout.item_dynamics_message, null) }

    /**
     * The page last requested; 1 means the response replaces the list, and higher values append to
     * it.
     */
    var page = 1

    override fun getLayoutId(): Int = R.layout.activity_dynamics_message

    override fun initView() {
        super.initView()
        mRvDynamicsMessage.layoutManager = LinearLayoutManager(this)
        // Paging is left to the adapter's load-more listener set in initEvent, so only one
        // component triggers next-page requests.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setDisableContentWhenRefresh(true)
    }

    override fun initData() {
        // Appears whenever the adapter holds no rows, for example when page 1 comes back empty.
        mDynamicsMessageAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_data_dynamics, null))
        mRvDynamicsMessage.adapter = mDynamicsMessageAdapter
        refreshRvList()
    }

    override fun initEvent() {
        // The RecyclerView is passed so the adapter can detect the scroll to the end and call
        // onLoadMoreRequested.
        mDynamicsMessageAdapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.mRvDynamicsMessage))
        mSmartRefreshLayout.setOnRefreshListener(this)
        mIvBack.setOnClickListener { finish() }
        // Only sends the request; the list reloads when the clear observer fires.
        mTvClear.setOnClickListener { mViewModel.clearMyCommunityNoticeMessage() }
        //条目点击进动态详情
        mDynamicsMessageAdapter.setOnItemClickListener { _, _, position ->
            val bean = mDynamicsMessageAdapter.data[position] as DynamicsMessageBean
            // All extras are strings: the tapped bean's c_id, its adapter position, and "0".
            startActivity<DynamicsDetailActivity>("id" to "${bean.c_id}", "pos" to "$position", "from" to "0")
        }
    }

    private fun initRecyclerView(list: List<DynamicsMessageBean>) {
        // For an empty list, the refresh is finished and load-more is marked as ended. On page 1
        // the rows are also replaced so the empty view shows. If page 3 comes back empty, the rows
        // from pages 1 and 2 stay.
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mDynamicsMessageAdapter.loadMoreEnd()
            if (page == 1) mDynamicsMessageAdapter.setNewData(list)
            return
        }
        if (page == 1) {
            mDynamicsMessageAdapter.setNewData(list)
            mDynamicsMessageAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
        } else {
            mDynamicsMessageAdapter.addData(list)
            mDynamicsMessageAdapter.loadMoreComplete()
        }
    }

    /**
     * 刷新列表
     */
    private fun refreshRvList() {
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        // The parameter shadows the page field; the result arrives through
        // mMyCommunityNoticeMessageListData.
        mViewModel.getMyCommunityNoticeMessageList(page)
    }

    override fun onLoadMoreRequested() {
        // Incremented before the request, so the first load-more asks for page 2 and
        // initRecyclerView appends it.
        page++
        getList(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getList(page)
    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mMyCommunityNoticeMessageListData.observe(this,
            Observer<BaseResponse<DynamicsMessageRsp>> {
                it ?: return@Observer
                // A null data field leaves the list unchanged and only ends the refresh and the
                // load-more in progress.
                it.data?.apply {
                    initRecyclerView(list)
                } ?: run {
                    mSmartRefreshLayout.finishRefresh()
                    mDynamicsMessageAdapter.loadMoreComplete()
                }
            })
        mViewModel.mClearMyCommunityNoticeMessageData.observe(this,
            Observer<BaseResponse<EmptyRsp>> {
                it ?: return@Observer
                // Reloads from page 1 whatever the clear response contains.
                refreshRvList()
            })
    }

}
