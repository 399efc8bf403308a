/*
 * Shows a paged list of the users the current user has liked, with pull-to-refresh and load-more.
 * Pages are requested through the view model, and the observer on mMyLikeListData appends each
 * non-empty page to both mList and the adapter. refreshRvList empties both lists, resets page to 1
 * and asks again for page 1. Tapping a row's like icon stores its position in pos and calls
 * follow; when that result comes back with data, the row at pos is removed. Tapping a row opens
 * PersonalActivity with the row's id as "uid".
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.mine.adapter.MyLikeAdapter
import com.ixverel.appnew.mine.model.MyLikeListViewModel
import com.ixverel.appnew.mine.rsp.MyLikeListBean
import kotlinx.android.synthetic.main.activity_my_like_list.*
import org.jetbrains.anko.startActivity

class MyLikeListActivity : LifecycleActivity<MyLikeListViewModel>(),
    BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    /**
     * Kept in step with the adapter's data: filled in initRecyclerView and emptied in
     * refreshRvList.
     */
    var mList = arrayListOf<MyLikeListBean>()
    private val mMyLikeAdapter by lazy {
        MyLikeAdapter(R.layout.item_home_list_girl, null)
    }
    /**
     * The last page asked for; it starts at 1 after each refresh, and load-more raises it before
     * each request.
     */
    var page = 1

    override fun getLayoutId(): Int = R.layout.activity_my_like_list

    override fun initView() {
        super.initView()
        // Pull-up loading on the refresh layout is turned off, so the adapter's load-more listener
        // is the only paging trigger.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvUserList.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        mRvUserList.adapter = mMyLikeAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }
        mMyLikeAdapter.setOnLoadMoreListener(this, mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mMyLikeAdapter.setOnItemClickListener { _, _, position ->
            startActivity<PersonalActivity>("uid" to "${mMyLikeAdapter.data[position].id}")
        }
        mMyLikeAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mIvLike -> {
                    // Stored so the mFollowData observer knows which row to remove once the follow
                    // call answers.
                    pos = position
                    mViewModel.follow("${mMyLikeAdapter.data[position].id}")
                }
            }
        }
    }

    override fun reLoad() {
        refreshRvList()
    }

    /**
     * 刷新
     */
    private fun refreshRvList() {
        mList.clear()
        // Cleared and redrawn at once, so the view never shows rows that are no longer in the data.
        mMyLikeAdapter.data.clear()
        mMyLikeAdapter.notifyDataSetChanged()
        page = 1
        getList(1)
    }

    /**
     * 获取我喜欢的数据
     */
    private fun getList(page: Int) {
        mViewModel.getMyLikeList(page)
    }

    private fun initRecyclerView(list: List<MyLikeListBean>) {
        mList.addAll(list)
        mMyLikeAdapter.addData(list)
        mMyLikeAdapter.loadMoreComplete()
    }

    override fun dataObserver() {
        mViewModel.mMyLikeListData.observe(this, Observer {
            it?.data?.let { list ->
                if (list.list.isNotEmpty()) {
                    initRecyclerView(list.list)
                } else {
                    // An empty first page still redraws the list.
                    if (page == 1) {
                        mMyLikeAdapter.notifyDataSetChanged()
                    }
                    // With no rows returned, the adapter stops asking for further pages.
                    mMyLikeAdapter.loadMoreEnd()
                }
            }
            // Called for every response, even one with null data, so the refresh spinner always
            // stops.
            mSmartRefreshLayout.finishRefresh()
        })
        mViewModel.mFollowData.observe(this, Observer {
            if (it?.data != null) {
                mMyLikeAdapter.remove(pos)
            }
        })
    }

    private var pos = 0
    override fun onLoadMoreRequested() {
        // Pre-increment: right after a refresh page is 1, so the first load-more asks for page 2.
        getList(++page)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) = refreshRvList()

    override fun onBackPressed() = finish()
}
