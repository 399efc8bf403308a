/*
 * Shows a paged list of nearby users that is loaded through HomeListViewModel, using the location
 * held in Constant. Location callbacks store longitude, latitude, city and province in Constant
 * and then reload from page 1. Pull-to-refresh and load-more check that location first: with no
 * stored point they start the location service and let the success callback load the list,
 * otherwise they request a page directly. The field page and the server cursor mPreRstIds carry
 * state between requests and the list observer. Follow responses and the gender and online bus
 * events feed back into the same adapter.
 */
package com.ixverel.appnew.home.fragment.childfragment

import android.arch.lifecycle.Observer
import android.os.Build

import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.GpsUtil
import com.ixverel.appnew.common.LocationService
import com.ixverel.appnew.common.MyLinearLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.adapter.HomeUserAdapter
import com.ixverel.appnew.home.model.HomeListViewModel
import com.ixverel.appnew.home.rsp.HomeListBean
import com.ixverel.appnew.interfaces.MyLocationListener

import kotlinx.android.synthetic.main.fragment_neighborhood.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 *附近
 */
class NeighborhoodFragment : LifecycleFragment<HomeListViewModel>(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, MyLocationListener {

    /**
     * Set from BaseApplication in initView and null before that, so every use goes through a safe
     * call.
     */
    var locService: LocationService? = null
    /**
     * Optional hook that getLocationSuccess fires after each location fix, once the list reload
     * has been requested.
     */
    var mLocationSuccessCall: LocationSuccessCall? = null
    fun setLocationSuccessCall(callback: NeighborhoodFragment.LocationSuccessCall) {
        this.mLocationSuccessCall = callback
    }

    override fun initView() {
        super.initView()
        //获取定位服务
        locService = BaseApplication.locationService

        // Paging comes from the adapter's own load-more listener, so the refresh layout only
        // handles pull-to-refresh.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setDisableContentWhenRefresh(true)//防止界面同时点击时
        mRvUserList.layoutManager = MyLinearLayoutManager(activity)
        mHomeUserAdapter.setShowDistance(false)//是否显示距离
        mHomeUserAdapter.setShowCity(true)//是否显示城市

        // Without permission no fix will arrive, so the list loads right away with whatever city,
        // province and point Constant holds.
        if (!(activity as HomeActivity).hasLocationPermission) {
            refreshRvList()
        }

    }

    /**
     * One-based current page. refreshRvList resets it to 1 and onLoadMoreRequested raises it
     * before each request. initRecyclerView reads it to choose between replacing and appending
     * rows.
     */
    var page = 1
    /**
     * Cursor taken from the last response's pre_rst_ids and sent back with the next request. It is
     * cleared on refresh so page 1 starts without it.
     */
    var mPreRstIds: String = ""


    private val mHomeUserAdapter: HomeUserAdapter by lazy {
        HomeUserAdapter(R.layout.item_home_list_girl, null)
    }

    override fun getLayoutId() = R.layout.fragment_neighborhood

    override fun initData() {
        mRvUserList.adapter = mHomeUserAdapter
        //不显示遮罩层
        mHomeUserAdapter.setMantle(false)
    }

    override fun initEvent() {
        locService?.setAllLocationListener(this)
        //已有定位时直接加载列表
        reLoad()
        //上拉加载更多
        mHomeUserAdapter.setOnLoadMoreListener(this, mRvUserList)
        //设置刷新监听
        mSmartRefreshLayout.setOnRefreshListener(this)
        mHomeUserAdapter.setOnItemClickListener { _, _, position ->

            if (position >= mHomeUserAdapter.data.size)
                return@setOnItemClickListener
            // A user with the same sex value as iSex gets a toast and no profile screen.
            if (iSex == mHomeUserAdapter.data[position].sex) {
                toast("同性之间不能相互查看资料")
                return@setOnItemClickListener
            }
            startActivity<PersonalActivity>("uid" to "${mHomeUserAdapter.data[position].id}")
        }

        mHomeUserAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mIvLike -> {
                    if (iSex == mHomeUserAdapter.data[position].sex) {
                        toast("同性之间不能相互收藏")
                        return@setOnItemChildClickListener
                    }
                    // Users whose iAuthentication is not 1 get the authentication popup instead of
                    // a follow request.
                    if (iAuthentication != 1) {
                        initAuthenticationPopWindow(view)
                    } else {
                        // Remembers the user so the mFollowData observer updates that user's row
                        // when the response arrives.
                        mFollowId = "${mHomeUserAdapter.data[position].id}"
                        mViewModel.follow("${mHomeUserAdapter.data[position].id}")
                    }
                }
            }
        }

    }

    /**
     * Id of the user last sent a follow request, kept as a string because the mFollowData observer
     * compares ids as text.
     */
    private var mFollowId = ""
    /**
     * 刷新RecyclerView
     */
    fun refreshRvList() {
        page = 1
        mPreRstIds = ""
        getList(1)
    }

    /**
     * 获取列表
     */
    private fun getList(page: Int) {
        try {
            // Requests 10 users per page for the current Constant filters. Any exception is
            // printed and the call ends with no list update.
            mViewModel.getHomeListData(
                Constant.point,
                10,
                Constant.isOnline,
                Constant.sex_list_key,
                page,
                Constant.city,
                Constant.province,
                mPreRstIds
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun dataObserver() {

        // Each list response hides the home tip, stores the new cursor, then hands the rows to
        // initRecyclerView.
        mViewModel.mHomeListData.observe(this, Observer {

            it?.let { itData ->
                itData.data?.let { homeList ->
                    //发送广播，让tip隐藏
                    LiveDataBus.get().with("hometiphide").value = ""
                    mPreRstIds = homeList.pre_rst_ids
                    initRecyclerView(homeList.list)
                }
            }
        })

        mViewModel.mFollowData.observe(this, Observer {

            it?.let { itData ->
                itData.data?.let { homeList ->
                    val index = mHomeUserAdapter.data.indexOfFirst { item -> "${item.id}" == mFollowId }
                    if (index >= 0) {
                        mHomeUserAdapter.data[index].follow = homeList.follow
                        mHomeUserAdapter.notifyItemChanged(index)
                    }
                }
            }
        })
        /**
         * 切换性别刷新
         */
        LiveDataBus.get().with("sex_key_home").observe(this, Observer {
            // Rows are cleared first so old results for the previous filter are not shown.
            // autoRefresh then goes through onRefresh as a normal pull.
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
        /**
         * 切换上线时间，自动刷新
         */
        LiveDataBus.get().with("onlinefirst").observe(this, Observer {
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
    }

    private fun initRecyclerView(list: List<HomeListBean>) {
        // With an empty response on page 1 the list is emptied, while an empty later page keeps
        // existing rows. Either way load-more is marked finished.
        if (list.isEmpty()) {//如果加载为空,加载没有数据
            if (page == 1) {
                mHomeUserAdapter.setNewData(list)
            }
            mSmartRefreshLayout.finishRefresh()
            mHomeUserAdapter.loadMoreEnd()
            return
        }
        //如果第一页，替换集合
        if (page == 1) {
            mHomeUserAdapter.setNewData(list)
            mHomeUserAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
            return
        }
        mHomeUserAdapter.addData(list)
        mHomeUserAdapter.loadMoreComplete()
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMoreRequested() {
        // With no stored point the next page is not requested. The location fix triggers
        // refreshRvList, which reloads from page 1.
        if (Constant.point.isEmpty()) {
            locService?.start()
        } else {
            getList(++page)
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if ((activity as HomeActivity).hasLocationPermission) {
            if (Constant.point.isEmpty()) {
                locService?.start()
            } else {
                refreshRvList()
            }
        } else {//如果没有定位权限 重新申请定位权限
            // The permission check takes a different HomeActivity method when SDK_INT is above 23.
            if (Build.VERSION.SDK_INT > 23) {
                (activity as HomeActivity).checkGrantedPermission()
            } else {
                (activity as HomeActivity).checkPermission()
            }
        }
    }

    override fun getLocationSuccess(location: BDLocation) {

        // Longitude comes first, then a space, then latitude: longitude 116.4 and latitude 39.9
        // give "116.4 39.9".
        Constant.point = "${location.longitude} ${location.latitude}"
        Constant.city = location.city
        Constant.province = location.province
        refreshRvList()
        if (mLocationSuccessCall != null) {
            mLocationSuccessCall?.onLocationSuccessCall()
        }
    }

    /**
     * Stops both the refresh spinner and load-more so neither keeps spinning. The message depends
     * on whether GpsUtil reports GPS as on.
     */
    override fun getLocationFail(location: String?) {

        if (GpsUtil.isOPen(activity)) {
            toast("定位失败" + location + "，请到开阔地定位且开启定位权限，再点击屏幕刷新")

        } else {
            toast("定位失败" + location + "，请打开gps后，再点击屏幕刷新")
        }
        mSmartRefreshLayout.finishRefresh()
        mHomeUserAdapter.loadMoreEnd()
    }

    /**
     * Loads only when a point is already stored. Otherwise the list waits for getLocationSuccess.
     */
    override fun reLoad() {
        if (Constant.point.isNotEmpty()) {
            refreshRvList()
        }
    }

    interface LocationSuccessCall {
        fun onLocationSuccessCall()
    }

    /**
     * Stops the application-wide location service that initView took from BaseApplication.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 关闭定位服务
        locService?.stop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    /**
     * Returns the adapter's itemCount, not the size of its data list.
     */
    fun getAdapterDataCount(): Int {
        return mHomeUserAdapter.itemCount
    }

    /**
     * Ends a pending pull-to-refresh when the permission rationale is handled instead of a
     * location request.
     */
    fun requestPermissionRationale() {
        mSmartRefreshLayout.finishRefresh()
    }
}
