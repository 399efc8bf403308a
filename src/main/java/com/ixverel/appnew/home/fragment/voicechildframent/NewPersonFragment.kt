/*
 * Shows a two-column grid of voice users, loaded a page at a time through the view model, and lets
 * the user start a paid audio call or open a profile. The first load depends on location. If
 * Constant.point is empty, the location service starts and either of its callbacks runs
 * refreshRvList. Otherwise the list loads at once. The list observer stores the returned
 * pre_rst_ids and hands the rows to initRecyclerView, which replaces or appends them by page.
 * Tapping the call icon stores that user's fields, and the send-voice observer reads them later
 * for the user-info cache and the dialogs.
 */
package com.ixverel.appnew.home.fragment.voicechildframent

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.LocationService
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.adapter.HomeVoiceAdapter
import com.ixverel.appnew.home.model.VoiceListViewModel
import com.ixverel.appnew.home.rsp.VoiceListBean
import com.ixverel.appnew.interfaces.MyLocationListener
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.rxdialog.BuyCoinDialog
import com.ixverel.appnew.rxdialog.CallDetailsDialog

import io.rong.callkit.RongCallKit
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.fragment_new.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class NewPersonFragment : LifecycleFragment<VoiceListViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, MyLocationListener {

    var locService: LocationService? = null
    /**
     * Page number starting at 1, where 1 replaces the grid and any higher page appends to it.
     */
    private var page = 1
    /**
     * Value of pre_rst_ids from the latest list response, sent back with the next page request and
     * reset to empty on refresh.
     */
    private var mPreRstIds = ""
    /**
     * This and the next three fields are set only when the call icon is tapped. They are read
     * after the server answers, so the reply is shown with the user tapped most recently.
     */
    private var userId = ""
    private var avatar = ""
    private var nickname = ""
    private var age = ""
    private val mList = ArrayList<VoiceListBean>()

    // 首页列表适配器
    private val mHomeVoiceAdapter: HomeVoiceAdapter by lazy {
        HomeVoiceAdapter(
            R.layout.item_home_voice, null
        )
    }

    override fun getLayoutId() = R.layout.fragment_new

    override fun initView() {
        super.initView()
        locService = BaseApplication.locationService
        // The refresh layout's own load-more is turned off because paging comes from the adapter's
        // load-more listener set in initEvent.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvUserList.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun initData() {
        mRvUserList.adapter = mHomeVoiceAdapter
        // An empty point means no location yet, so the list waits for a location callback instead
        // of loading now.
        if (Constant.point.isEmpty()) {
            locService?.start()
        } else {
            refreshRvList()
        }
    }

    override fun initEvent() {
        locService?.setAllLocationListener(this)
        mHomeVoiceAdapter.setOnLoadMoreListener(this, mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // 发起语音通话
        mHomeVoiceAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.mIvCall -> {
                    // Only an iSex of 1 may send a call request, and every other value gets the
                    // refusal toast.
                    if (iSex == 1) {
                        userId = "${mHomeVoiceAdapter.data[position].user_id}"
                        avatar = "${mHomeVoiceAdapter.data[position].avatar}"
                        nickname = "${mHomeVoiceAdapter.data[position].nickname}"
                        age = "${mHomeVoiceAdapter.data[position].age}"
                        mViewModel.sendVoiceRequest(userId)
                    } else {
                        toast("抱歉，女性用戶不能连麦")
                    }
                }
            }
        }
        // 查看个人资料
        mHomeVoiceAdapter.setOnItemClickListener { adapter, view, position ->
            if (iSex == mHomeVoiceAdapter.data[position].sex) {
                toast("同性之间不能互相查看资料")
            } else {
                startActivity<PersonalActivity>("uid" to "${mHomeVoiceAdapter.data[position].user_id}")
            }
        }
    }

    override fun dataObserver() {
        mViewModel.mVoiceListData.observe(this, Observer {
            it?.apply {
                data?.let {
                    // Saved before rendering so the next getList call carries it.
                    mPreRstIds = it.pre_rst_ids
                    initRecyclerView(it.list)
                }
            }
        })
        /** 发起语音通话  */
        mViewModel.mSendVoiceRequestData.observe(this, Observer {
            it?.apply {
                data?.let {
                    // A status of 1 caches the target's name and avatar for the call UI and then
                    // shows the price dialog. A status of -2 offers coins, -1 shows the
                    // authentication popup, and any other value does nothing.
                    if (it.allowStatus == 1) {
                        RongIM.getInstance().refreshUserInfoCache(
                            UserInfo(
                                userId, nickname, Uri.parse(
                                    avatar
                                )
                            )
                        )
                        showCallDetailsDialog(it.price.toString(), it.coin.toString())
                    } else if (it.allowStatus == -2) {
                        showBuyCoinDialog()
                    } else if (it.allowStatus == -1) {
                        initAuthenticationPopWindow(view)
                    }
                }
            }
        })
    }

    private fun initRecyclerView(list: List<VoiceListBean>) {
        // An empty page stops the refresh spinner and marks load-more as ended without touching
        // existing rows. For example, an empty page 3 keeps the rows from pages 1 and 2.
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mHomeVoiceAdapter.loadMoreEnd()
            return
        } else {
            // The refresh spinner is finished only on page 1, since only a refresh or the first
            // load runs it.
            if (page == 1) {
                mHomeVoiceAdapter.setNewData(list)
                mHomeVoiceAdapter.loadMoreComplete()
                mSmartRefreshLayout.finishRefresh()
            } else {
                mHomeVoiceAdapter.addData(list)
                mHomeVoiceAdapter.loadMoreComplete()
            }
        }
    }

    private fun refreshRvList() {
        mList.clear()
        // Clearing and notifying before the request keeps stale rows from showing while the new
        // first page loads.
        mHomeVoiceAdapter.data.clear()
        mHomeVoiceAdapter.notifyDataSetChanged()
        page = 1
        mPreRstIds = ""
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getVoiceListData(
            3, page, Constant.point, Constant.province, Constant.city, mPreRstIds
        )
    }

    override fun onLoadMoreRequested() {
        // The pre-increment requests the next page, so after page 1 this asks for page 2.
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (Constant.point.isEmpty()) {
            locService?.start()
        } else {
            refreshRvList()
        }
    }

    // 获取定位成功
    override fun getLocationSuccess(location: BDLocation) {

        val longitude = location.longitude.toString()
        val latitude = location.latitude.toString()
        // Stored as longitude and latitude joined by a space, so 116.4 and 39.9 become "116.4
        // 39.9".
        Constant.point = "$longitude $latitude"
        Constant.city = location.city
        Constant.province = location.province

        refreshRvList()
    }

    // 获取定位失败
    override fun getLocationFail(location: String) {
        toast("定位失败$location，请打开gps后点击屏幕刷新")
        // Loads anyway with whatever Constant.point already holds, so the list still appears when
        // location fails.
        refreshRvList()
    }

    /** 发起通话弹窗  */
    private fun showCallDetailsDialog(price: String, coin: String) {
        CallDetailsDialog().newInstance(avatar, nickname, age, price, coin, object :
            CallDetailsDialog.YesNoCallback {
            override fun call(view: View) {
                // Calls the userId stored from the last call-icon tap.
                RongCallKit.startSingleCall(activity, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO)
            }
        }).show(childFragmentManager, "call")
    }

    /** 余额不足购买金币弹窗  */
    private fun showBuyCoinDialog() {
        BuyCoinDialog().newInstance(object : BuyCoinDialog.YesNoCallback {
            override fun onGo(view: View) {
                startActivity<MCoinActivity>()
            }
        }).show(childFragmentManager, "BuyCoin")
    }

    /**
     * Uses the same branching as initData and onRefresh, getting a location first when none is
     * stored.
     */
    override fun reLoad() {
        if (Constant.point.isEmpty()) {
            locService?.start()
        } else {
            refreshRvList()
        }
    }
}
