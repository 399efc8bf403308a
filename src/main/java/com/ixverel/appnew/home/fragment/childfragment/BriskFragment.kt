/*
 * Shows a paged, pull-to-refresh list of users, loaded through HomeListViewModel and drawn by
 * HomeUserAdapter. Refreshing sets page back to 1 and clears mPreRstIds. Each page that arrives
 * stores its pre_rst_ids, which is sent with the next request, and then replaces or extends the
 * adapter data. Tapping a like button saves the row index in pos so the follow reply updates that
 * row. Two LiveDataBus keys clear the list and start a refresh.
 */
package com.ixverel.appnew.home.fragment.childfragment

import android.arch.lifecycle.Observer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.MyLinearLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.adapter.HomeUserAdapter
import com.ixverel.appnew.home.model.HomeListViewModel
import com.ixverel.appnew.home.rsp.HomeListBean

import kotlinx.android.synthetic.main.fragment_neighborhood.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class BriskFragment : LifecycleFragment<HomeListViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    fun setLocationSuccessCall(callback: LocationSuccessCall) {
        mLocationSuccessCall = callback
    }

    var mLocationSuccessCall: LocationSuccessCall? = null

    interface LocationSuccessCall {
        fun onLocationSuccessCall()
    }


    override fun initView() {
        super.initView()
        // Paging is driven by the adapter's load-more listener set in initEvent, so the refresh
        // layout only handles pull-down.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setDisableContentWhenRefresh(true)
        mRvUserList.layoutManager = MyLinearLayoutManager(activity)
        mHomeUserAdapter.setShowDistance(false)
        mHomeUserAdapter.setShowCity(true)
        // Casting to HomeActivity throws ClassCastException under any other host. With location
        // permission nothing loads here; reLoad loads once Constant.point is set.
        val homeActivity = activity as HomeActivity
        if (homeActivity.hasLocationPermission) {
        } else {//没有定位权限 直接刷新
            refreshRvList()
        }
    }


    override fun initData() {
        mRvUserList.adapter = mHomeUserAdapter
        mHomeUserAdapter.setMantle(false)

    }

    private val mHomeUserAdapter: HomeUserAdapter by lazy {
        HomeUserAdapter(R.layout.item_home_list_girl, null)
    }
    /**
     * Index of the row whose like button was tapped; written before each follow request and read
     * when mFollowData answers.
     */
    private var pos = 0

    override fun initEvent() {
        reLoad()
        mHomeUserAdapter.setOnLoadMoreListener(this, mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mHomeUserAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= mHomeUserAdapter.data.size) {
                return@setOnItemClickListener
            }
            // A row whose sex equals iSex only shows a toast and does not open PersonalActivity.
            if (iSex == mHomeUserAdapter.data[position].sex) {
                toast("同性之间不能相互查看资料")
            } else {
                startActivity<PersonalActivity>("uid" to "${mHomeUserAdapter.data[position].id}")
            }
        }
        mHomeUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mIvLike) {
                if (iSex == mHomeUserAdapter.data[position].sex) {
                    toast("同性之间不能相互收藏")
                } else {
                    // Only iAuthentication == 1 may send a follow; any other value shows the
                    // authentication popup instead.
                    if (iAuthentication == 1) {
                        pos = position
                        mViewModel.follow("${mHomeUserAdapter.data[position].id}")
                    } else {
                        initAuthenticationPopWindow(view)
                    }
                }
            }
        }
    }


    /**
     * 刷新列表
     */
    fun refreshRvList() {
        // With page at 1, initRecyclerView replaces the data instead of appending, and the empty
        // mPreRstIds starts a fresh sequence.
        page = 1
        mPreRstIds = ""
        getList(page)
    }


    /**
     * 获取首页列表
     */
    private fun getList(page: Int) {
        // Filters are read from Constant at call time, so changes to them apply to the next
        // request.
        mViewModel.getHomeListData(
            Constant.point,
            100,
            Constant.isOnline,
            Constant.sex_list_key,
            page,
            Constant.city,
            Constant.province,
            mPreRstIds)
    }

    override fun dataObserver() {
        mViewModel.mHomeListData.observe(this, Observer {
            it?.data?.let {
                // Every arriving page posts an empty value on the "hometiphide" key.
                LiveDataBus.get().with("hometiphide").value = ""
                // Saved so the next getList call sends the ids returned with this page.
                mPreRstIds = it.pre_rst_ids
                initRecyclerView(it.list)
            }
        })
        mViewModel.mFollowData.observe(this, Observer {
            it?.data?.let {
                // Only the row at pos gets the new follow value and is redrawn.
                mHomeUserAdapter.data[pos].follow = it.follow
                mHomeUserAdapter.notifyItemChanged(pos)
            }
        })
        LiveDataBus.get().with("sex_key_home").observe(this, Observer {
            // Clearing first keeps the old rows from showing; autoRefresh then leads to onRefresh
            // and refreshRvList.
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
        LiveDataBus.get().with("onlinefirst").observe(this, Observer {
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
    }


    var mPreRstIds = ""
    var page = 1

    /**
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        // The page is raised before the request. For example, after page 1 the first load-more
        // asks for page 2, and initRecyclerView appends it because page is not 1.
        page++
        getList(page)
    }

    /**
     * 刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }


    fun getAdapterDataCount(): Int {
        return mHomeUserAdapter.itemCount
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView(list: MutableList<HomeListBean>) {
        // An empty page 1 clears the list. An empty page of any number calls loadMoreEnd, which
        // stops further load-more requests.
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            if (page == 1) {
                mHomeUserAdapter.setNewData(list)
            }
            mHomeUserAdapter.loadMoreEnd()
        } else {
            // A non-empty page 1 replaces the data and ends the refresh spinner; later pages are
            // appended.
            if (page == 1) {
                mHomeUserAdapter.setNewData(list)
                mHomeUserAdapter.loadMoreComplete()
                mSmartRefreshLayout.finishRefresh()
            } else {
                mHomeUserAdapter.addData(list)
                mHomeUserAdapter.loadMoreComplete()
            }

        }
    }


    override fun getLayoutId() = R.layout.fragment_neighborhood

    override fun reLoad() {
        // An empty point means no location has arrived yet, so nothing is requested.
        if (Constant.point.isEmpty()) {
            //还没有定位 不刷新
        } else {
            refreshRvList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun requestPermissionRationale() {
        // Ends the refresh spinner without loading anything.
        mSmartRefreshLayout.finishRefresh()
    }


}
