/*
 * Shows a paged two-column grid of voice-list entries loaded through the view model, and turns
 * taps into either a profile screen or a voice-call request. A pull to refresh resets the page
 * counter and the pre_rst_ids token, then asks for page 1; the adapter's load-more asks for the
 * next page with the last token. Results come back through the LiveData observers set in
 * dataObserver: list data replaces or extends the adapter depending on page, and call-request
 * results branch on allowStatus into a call dialog, a coin dialog or an authentication popup. The
 * call button stores the tapped user's id, avatar, nickname and age in fields, which that later
 * response handler and the call dialog read.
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
import org.jetbrains.anko.toast

/**
 * 首页 -> 语音-> 推荐
 * */
class RecommendFragment : LifecycleFragment<VoiceListViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Starts at 1. Each load-more raises it before the request, and a refresh sets it back to 1.
     * initRecyclerView uses it to choose between replacing and appending.
     */
    private var page: Int = 1
    /**
     * Holds the pre_rst_ids from the latest list response, which the next request sends back. A
     * refresh empties it so page 1 is requested without it.
     */
    private var mPreRstIds: String = ""
    /**
     * These four fields are filled from the tapped item when its call button is pressed. The
     * call-request observer and showCallDetailsDialog read them after the response arrives.
     */
    private var userId = ""
    private var avatar = ""
    private var nickname = ""
    private var age = ""
    private var mList : ArrayList<VoiceListBean> = ArrayList()
    private val mHomeVoiceAdapter: HomeVoiceAdapter by lazy { HomeVoiceAdapter(R.layout.item_home_voice, null) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new
    }

    override fun initView() {
        super.initView()

        // Pull to refresh is the only gesture the refresh layout handles, because paging comes
        // from the adapter's load-more listener set in initEvent.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvUserList.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun initData() {
        // The adapter is attached before the first request so the list observer has a target.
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
                        // A call request is sent only when iSex is 1; for any other value a toast
                        // is shown and nothing is sent.
                        if (iSex == 1) {
                            // The tapped item's details are copied here because the response
                            // handler gets no item index.
                            userId = mHomeVoiceAdapter.data[i].user_id.toString()
                            avatar = mHomeVoiceAdapter.data[i].avatar.toString()
                            nickname = mHomeVoiceAdapter.data[i].nickname.toString()
                            age = mHomeVoiceAdapter.data[i].age.toString()
                            // The answer arrives in the mSendVoiceRequestData observer.
                            mViewModel.sendVoiceRequest(userId)
                        } else {
                            requireActivity().toast("\u62b1\u6b49\uff0c\u5973\u6027\u7528\u6236\u4e0d\u80fd\u8fde\u9ea6")
                        }
                    }
                }

            }
        }

        mHomeVoiceAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The profile opens only when the item's sex differs from iSex.
                if (iSex == mHomeVoiceAdapter.data[i].sex) {
                    requireActivity().toast("\u540c\u6027\u4e4b\u95f4\u4e0d\u80fd\u4e92\u76f8\u67e5\u770b\u8d44\u6599")
                } else {
                    startActivity<PersonalActivity>("uid" to "${mHomeVoiceAdapter.data[i].user_id}")
                }

            }
        }

    }

    override fun dataObserver() {
        mViewModel.mVoiceListData.observe(this, Observer { response ->
            response?.let {
                it.data?.let {
                    // The token is saved first so that the next load-more sends it.
                    mPreRstIds = it.pre_rst_ids
                    initRecyclerView(it.list)
                }
            }
        })

        mViewModel.mSendVoiceRequestData.observe(this, Observer { it ->
            it?.let {
                it.data?.let {
                    // allowStatus 1 opens the call dialog, -2 opens the coin dialog and -1 opens
                    // the authentication popup. Any other value does nothing.
                    if (it.allowStatus == 1) {
                        //允许拨打语音
                        RongIM.getInstance().refreshUserInfoCache(UserInfo(userId, nickname, Uri.parse(avatar)))
                        showCallDetailsDialog(it.price.toString(), it.coin.toString())
                    } else if (it.allowStatus == -2) {
                        //余额不足
                        showBuyCoinDialog()
                    } else if (it.allowStatus == -1) {
                        //未实名认证
                        initAuthenticationPopWindow(view)
                    }
                }

            }
        })

    }

    private fun initRecyclerView(list: List<VoiceListBean>) {
        // For an empty result, the refresh spinner is stopped and load-more is marked ended, so no
        // more pages are asked for until a refresh. For example, an empty page 3 ends paging.
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mHomeVoiceAdapter.loadMoreEnd()
            return // 如果是空数据，结束加载更多
        }
        // Page 1 replaces the data and stops the refresh spinner, while later pages are appended.
        if (this.page == 1) {
            // 首页
            mHomeVoiceAdapter.setNewData(list)
            mHomeVoiceAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
        } else {
            //后续加载更多
            mHomeVoiceAdapter.addData(list)
            mHomeVoiceAdapter.loadMoreComplete()
        }
    }


    /**
     * 刷新列表
     */
    private fun refreshRvList() {
        // The old items are cleared and shown as gone before the new request goes out.
        mList.clear()
        mHomeVoiceAdapter.data.clear()
        mHomeVoiceAdapter.notifyDataSetChanged()
        mPreRstIds = ""
        page = 1
        getList(page)
    }

    /**
     * 接口请求,页码
     */
    private fun getList(page: Int) {
        mViewModel.getVoiceListData(2,page,mPreRstIds)

    }

    override fun onLoadMoreRequested() {
        // The pre-increment sends the new value. For example, page 1 becomes 2 and requests 2, so
        // that result is appended.
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }


    /**
     * 通话信息弹窗
     */
    private fun showCallDetailsDialog(price: String, coin: String) {
        // Avatar, nickname and age come from the earlier tap, and price and coin come from the
        // response. Confirming starts an audio call to the stored userId.
        CallDetailsDialog().newInstance(
            avatar, nickname, age, price, coin, object : CallDetailsDialog.YesNoCallback {
                override fun call(view: View) {
                    //拨打语音通话
                    RongCallKit.startSingleCall(
                        activity, userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO
                    )
                }
            }
        ).show(childFragmentManager, "call")
    }

    private fun showBuyCoinDialog() {
        // Confirming this dialog opens MCoinActivity.
        BuyCoinDialog().newInstance(object : BuyCoinDialog.YesNoCallback {
            override fun onGo(view: View) {
                startActivity<MCoinActivity>()
            }
        }).show(childFragmentManager, "BuyCoin")

    }

}
