/*
 * Shows the user's block list a page at a time and lets them unblock people. initData asks the
 * view model for page 1, and pull-to-refresh starts again from page 1. Load-more asks for the next
 * page, and the mBlackListData observer adds each page to the adapter or ends paging. Unblocking
 * happens in two steps: a tap queues the user id and calls the view model. Each removal reply then
 * takes the oldest queued id, removes it from the RongIM blacklist and, on success, deletes its
 * row.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.mine.adapter.BlackListAdapter
import com.ixverel.appnew.mine.model.BlackListViewModel
import com.ixverel.appnew.mine.rsp.BlackListBean
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_black_list.*
import org.jetbrains.anko.startActivity

class BlackListActivity : LifecycleActivity<BlackListViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    //黑名单列表
    private var mList: ArrayList<BlackListBean> = arrayListOf()

    //页数
    private var page = 1

    // Ids of users whose unblock request is waiting for the server reply, in tap order.
    private val mPendingUids = arrayListOf<String>()

    /**
     * Created lazily with no rows. The same instance backs the empty view, load-more, clicks and
     * removals.
     */
    private val mBlackListAdapter: BlackListAdapter by lazy {
        BlackListAdapter(R.layout.item_black_list, null)
    }

    override fun initView() {
        super.initView()

        // Paging is driven by the adapter's load-more listener set in initEvent, so the refresh
        // layout only handles pull-to-refresh.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvBlackList.layoutManager = LinearLayoutManager(this)

    }

    override fun initData() {
        mBlackListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_data_black_list, null))

        mRvBlackList.adapter = mBlackListAdapter
        //获取黑名单列表
        refreshRvList()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        mBlackListAdapter.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.mRvBlackList))
        mSmartRefreshLayout.setOnRefreshListener(this)

        // The tapped user's target.id is passed as a string extra named "uid".
        mBlackListAdapter.setOnItemClickListener { _, _, i ->
            startActivity<PersonalActivity>(

                    "uid" to "${(mBlackListAdapter.data[i] as BlackListBean).target.id}"
            )
        }

        mBlackListAdapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.mTvCancelShield) {
                val uid = "${(mBlackListAdapter.data[i] as BlackListBean).target.id}"
                // The id is queued before the request so the reply observer can pair replies with
                // taps first-in first-out.
                mPendingUids.add(uid)
                mViewModel.removeBlackList(uid)
            }
        }
    }

    /**
     * 刷新列表
     */
    private fun refreshRvList() {
        // Both lists are emptied before page 1 is requested, so the first reply replaces the old
        // rows instead of being appended after them.
        mList.clear()
        mBlackListAdapter.data.clear()
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getBlackList(page)
    }

    override fun dataObserver() {
        mViewModel.mBlackListData.observe(this, Observer {
            it?.data?.let {
                // An empty page means paging is over. On page 1 the data was cleared without a
                // notify, so notifyDataSetChanged is needed to show the empty view.
                if (it.list.isEmpty()) {
                    if (page == 1) {
                        mBlackListAdapter.notifyDataSetChanged()
                    }
                    mBlackListAdapter.loadMoreEnd()
                } else {
                    initRecyclerView(it.list)
                }
            }
            // Runs even when the reply or its data is null, so the refresh spinner always stops.
            mSmartRefreshLayout.finishRefresh()
        })

        mViewModel.mRemoveBlackListData.observe(this, Observer {
            it?.let {
                // The user is identified by the id recorded at tap time, not by anything in the reply.
                if (mPendingUids.isNotEmpty()) {
                    // removeAt(0) takes the oldest tap. A reply with nothing queued is ignored.
                    removeFromBlacklist(mPendingUids.removeAt(0))
                }
            }
        })
    }

    private fun removeFromBlacklist(uid: String) {
        RongIMClient.getInstance().removeFromBlacklist(uid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@BlackListActivity, "取消拉黑成功", Toast.LENGTH_SHORT).show()
                // The row is found by id rather than by tap position, because earlier removals or
                // a refresh may shift positions. For example, after row 2 is removed, the user
                // tapped at row 3 now sits at index 2.
                val index = mBlackListAdapter.data.indexOfFirst { "${(it as BlackListBean).target.id}" == uid }
                if (index >= 0) {
                    mBlackListAdapter.remove(index)
                }
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Toast.makeText(this@BlackListActivity, "取消拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView(list: List<BlackListBean>) {
        mList.addAll(list)
        mBlackListAdapter.addData(list)
        mBlackListAdapter.loadMoreComplete()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun onLoadMoreRequested() {
        // The page is advanced before fetching, so after the first page the next request asks for
        // page 2.
        ++page
        getList(page)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_black_list
}
