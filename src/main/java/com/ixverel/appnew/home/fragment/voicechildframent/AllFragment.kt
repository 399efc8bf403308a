/*
 * Shows a paged two-column grid of voice-chat users with pull-to-refresh and adapter-driven
 * load-more, and lets the user request an audio call from an item. Refresh and load-more both go
 * through getList, and the observed list reply either replaces the adapter data (page 1) or
 * appends to it. Tapping an item's call button stores that user's id, avatar, nickname and age in
 * fields and sends a call request. The observed reply reads those fields back, so they must be set
 * before the reply arrives. The reply's allowStatus picks between a call dialog, a buy-coin dialog
 * and an authentication prompt.
 */
package com.ixverel.appnew.home.fragment.voicechildframent

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.adapter.HomeVoiceAdapter
import com.ixverel.appnew.home.model.VoiceListViewModel
import com.ixverel.appnew.home.rsp.VoiceListBean
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.rxdialog.BuyCoinDialog
import com.ixverel.appnew.rxdialog.CallDetailsDialog

import io.rong.callkit.RongCallKit
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.fragment_new.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class AllFragment : LifecycleFragment<VoiceListViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    override fun getLayoutId(): Int = R.layout.fragment_new

    /**
     * Current page, starting at 1; load-more raises it before requesting, and initRecyclerView
     * compares it with 1 to choose between replacing and appending.
     */
    private var page = 1
    /**
     * Taken from each list reply and sent back with the next request; refresh resets it to empty.
     */
    private var mPreRstIds = ""
    private val mList = ArrayList<VoiceListBean>()

    /**
     * Details of the user last tapped for a call, filled in onItemChildClick and read by the
     * request reply observer and the call dialog.
     */
    private var userId = ""
    private var avatar = ""
    private var nickname = ""
    private var age = ""

    private val mHomeVoiceAdapter: HomeVoiceAdapter by lazy {
        HomeVoiceAdapter(R.layout.item_home_voice, null)
    }

    override fun initView() {
        super.initView()
        // Paging is driven by the adapter's load-more listener set in initEvent, not by the
        // refresh layout.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvUserList.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun initData() {
        mRvUserList.adapter = mHomeVoiceAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mHomeVoiceAdapter.setOnLoadMoreListener(this, mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)

        mHomeVoiceAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                when (view.id) {
                    R.id.mIvCall -> {
                        // A call request is sent only when iSex equals 1; any other value just
                        // shows a toast.
                        if (iSex == 1) {
                            userId = "${(mHomeVoiceAdapter.data[i] as VoiceListBean).user_id}"
                            avatar = "${(mHomeVoiceAdapter.data[i] as VoiceListBean).avatar}"
                            nickname = "${(mHomeVoiceAdapter.data[i] as VoiceListBean).nickname}"
                            age = "${(mHomeVoiceAdapter.data[i] as VoiceListBean).age}"
                            mViewModel.sendVoiceRequest(userId)
                        } else {
                            toast("抱歉，女性用戶不能连麦")
                        }
                    }
                }
            }
        }

        // Opens PersonalActivity with the item's user_id as a string, unless the item's sex equals
        // iSex, in which case only a toast is shown.
        mHomeVoiceAdapter.setOnItemClickListener { adapter, view, position ->
            if (iSex == (mHomeVoiceAdapter.data[position] as VoiceListBean).sex) {
                toast("同性之间不能互相查看资料")
            } else {
                startActivity<PersonalActivity>("uid" to "${(mHomeVoiceAdapter.data[position] as VoiceListBean).user_id}")
            }
        }
    }

    override fun dataObserver() {
        // A null reply or null data is ignored; pre_rst_ids is stored before rendering so the next
        // request carries it.
        mViewModel.mVoiceListData.observe(this, Observer {
            it?.data?.run {
                mPreRstIds = this.pre_rst_ids
                initRecyclerView(this.list)
            }
        })

        mViewModel.mSendVoiceRequestData.observe(this, Observer {
            it?.data?.run {
                // Only allowStatus values 1, -2 and -1 are handled; any other value does nothing.
                if (this.allowStatus == 1) {
                    //拨打电话
                    RongIM.getInstance()
                        .refreshUserInfoCache(UserInfo(userId, nickname, Uri.parse(avatar)))
                    showCallDetailsDialog(this.price.toString(), this.coin.toString())
                } else if (this.allowStatus == -2) {
                    //余额不足
                    showBuyCoinDialog()
                } else if (this.allowStatus == -1) {
                    //认证 返回-1时，前端引导用户进行认证
                    initAuthenticationPopWindow(view)
                }
            }
        })
    }


    /**
     * An empty page finishes the refresh and ends load-more without touching existing items; a
     * page-1 result replaces the data and finishes both indicators; a later page is appended and
     * only completes load-more.
     */
    private fun initRecyclerView(list: List<VoiceListBean>) {
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mHomeVoiceAdapter.loadMoreEnd()
            return
        }
        if (page == 1) {
            mHomeVoiceAdapter.setNewData(list)
            mHomeVoiceAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
        } else {
            mHomeVoiceAdapter.addData(list)
            mHomeVoiceAdapter.loadMoreComplete()
        }
    }

    private fun refreshRvList() {
        mList.clear()
        mHomeVoiceAdapter.data.clear()
        mPreRstIds = ""
        page = 1
        getList(1)
    }

    /**
     * 获取列表
     * @param page Int
     */
    private fun getList(page: Int) {
        // The parameter shadows the field; the first argument is fixed at 1. After the first page,
        // load-more sends page 2 with the stored pre_rst_ids.
        mViewModel.getVoiceListData(1, page, mPreRstIds)
    }

    /**
     *
     * 加载更多
     */
    override fun onLoadMoreRequested() {
        // Pre-increment keeps the field and the request in step, e.g. 1 becomes 2 before
        // getList(2).
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    private fun showCallDetailsDialog(price: String, coin: String) {
        // The dialog shows the stored user's avatar, nickname and age with the reply's price and
        // coin; its callback starts the call to the stored userId.
        CallDetailsDialog().newInstance(
            avatar, nickname, age, price, coin, object : CallDetailsDialog.YesNoCallback {
                override fun call(view: View) {
                    //发起单聊
                    //使用 CALL_MEDIA_TYPE_AUDIO 拨打音频通话
                    RongCallKit.startSingleCall(
                        activity,
                        userId,
                        RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO
                    )
                }
            }
        ).show(childFragmentManager, "call")
    }

    private fun showBuyCoinDialog() {
        BuyCoinDialog().newInstance(
            object : BuyCoinDialog.YesNoCallback {
                // Confirming opens MCoinActivity.
                override fun onGo(view: View) {
                    startActivity<MCoinActivity>()
                }
            }
        ).show(childFragmentManager, "BuyCoin")
    }
}
