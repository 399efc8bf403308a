/*
 * Shows a paged list of users from the view model's history request, with pull-to-refresh and
 * adapter-driven load-more, and lets the user open a profile or follow someone. refreshRvList and
 * onLoadMoreRequested both go through getList. The mHistoryListData observer passes each page to
 * initRecyclerView, which replaces or appends rows depending on the page field. A follow tap
 * records its row in pos, so the mFollowData observer can update just that row. Both actions are
 * blocked when the viewer's iSex equals the item's sex.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.MyLinearLayoutManager
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.adapter.HomeUserAdapter
import com.ixverel.appnew.home.rsp.HomeListBean
import com.ixverel.appnew.mine.model.HistoryViewModel

import org.jetbrains.anko.startActivity

class HistoryActivity : LifecycleActivity<HistoryViewModel>(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Lazy, so it is built on first use in initData; it starts with no data.
     */
    private val mHomeUserAdapter: HomeUserAdapter by lazy { HomeUserAdapter(R.layout.item_home_list_girl, null) }

    /**
     * Row of the follow request in flight; it is read back when mFollowData arrives, so it must be
     * set before follow is called.
     */
    private var pos = 0
    /**
     * Current page number; initRecyclerView reads it to choose between replacing and appending
     * rows.
     */
    var page = 1
    /**
     * Reset on refresh and overwritten by pre_rst_ids from each list response.
     */
    private var mPreRstIds = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun reLoad() {
    }

    override fun initView() {
        super.initView()
        // Load-more on the refresh layout is turned off because paging runs through the adapter's
        // load-more listener set in initEvent.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        // The content ignores touches while a refresh is running.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setDisableContentWhenRefresh(true)
        findViewById<RecyclerView>(R.id.mRvUserList).layoutManager = MyLinearLayoutManager(this)
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.mRvUserList).adapter = mHomeUserAdapter
        mHomeUserAdapter.setMantle(false)
        refreshRvList()
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener { finish() }

        mHomeUserAdapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.mRvUserList))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)

        mHomeUserAdapter.setOnItemClickListener { _, _, position ->

            if (iSex == mHomeUserAdapter.data[position].sex) {
                val toast = Toast.makeText(this@HistoryActivity, "同性之间不能相互查看资料", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                startActivity<PersonalActivity>("uid" to "${mHomeUserAdapter.data[position].id}")
            }
        }
        mHomeUserAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mIvLike -> {
                    if (iSex == mHomeUserAdapter.data[position].sex) {
                        val toast = Toast.makeText(this@HistoryActivity, "同性之间不能相互收藏", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        // Only iAuthentication equal to 1 sends the follow; any other value shows
                        // the authentication popup anchored at the like icon.
                        if (iAuthentication == 1) {
                            // 已认证直接发送收藏
                            pos = position
                            mViewModel.follow("${mHomeUserAdapter.data[position].id}")
                        } else {
                            // 未认证显示认证弹框
                            initAuthenticationPopWindow(view)
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the paging state to page 1, so the next response replaces the rows instead of
     * appending to them.
     */
    private fun refreshRvList() {
        page = 1
        mPreRstIds = ""
        getList(1)
    }

    private fun getList(page: Int) {
        // 获取列表数据
        mViewModel.getHistoryList(page)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        // A null response or null data is ignored, and the list stays unchanged.
        mViewModel.mHistoryListData.observe(this, Observer { response ->
            response?.let {
                it.data?.let { rsp ->
                    mPreRstIds = rsp.pre_rst_ids
                    initRecyclerView(rsp.list)
                }
            }
        })

        mViewModel.mFollowData.observe(this, Observer { response ->
            response?.let {
                it.data?.let { rsp ->
                    mHomeUserAdapter.data[pos].follow = rsp.follow
                    mHomeUserAdapter.notifyItemChanged(pos)
                }
            }
        })
    }

    private fun initRecyclerView(list: List<HomeListBean>) {
        // An empty page ends both refresh and load-more; on page 1 the old rows stay, because
        // setNewData is never reached.
        if (list.isEmpty()) {
            // 加载到最后一页
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
            mHomeUserAdapter.loadMoreEnd()
            return
        }
        // For example, a refresh sets page to 1 and the rows are replaced; one load-more makes it
        // 2 and the rows are appended.
        if (page == 1) {
            mHomeUserAdapter.setNewData(list)
            mHomeUserAdapter.loadMoreComplete()
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
        } else {
            mHomeUserAdapter.addData(list)
            mHomeUserAdapter.loadMoreComplete()
        }
    }

    override fun onLoadMoreRequested() {
        // Pre-increment: the field advances before the request, so page 1 becomes 2 and page 2 is
        // fetched.
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }
}
