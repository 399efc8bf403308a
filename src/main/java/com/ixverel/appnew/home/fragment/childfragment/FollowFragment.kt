/*
 * Shows a pull-to-refresh, paged list of user cards, with each action depending on the iIsVip,
 * iSex and iAuthentication flags from the base class. initData attaches the adapter and starts the
 * first request after a delay. getList asks the view model for data, and dataObserver passes each
 * result to initRecyclerView, which replaces or appends rows according to page. The page and
 * mPreRstIds fields carry paging state from one request to the next, and pos links a like tap to
 * its follow response. Bus events clear the list and call autoRefresh, which leads back into
 * onRefresh.
 */
package com.ixverel.appnew.home.fragment.childfragment

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.MyLinearLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.adapter.HomeUserAdapter
import com.ixverel.appnew.home.model.HomeListViewModel
import com.ixverel.appnew.home.rsp.HomeListBean
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rxdialog.ChatLimitDialog

import kotlinx.android.synthetic.main.fragment_follow.*
import org.jetbrains.anko.startActivity

class FollowFragment : LifecycleFragment<HomeListViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    private var headerView : View? = null
    /**
     * An index into the adapter's data list, not an adapter position. The mFollowData observer
     * writes the follow result to this index.
     */
    private var pos = 0
    /**
     * Page 1 means a fresh list. onLoadMoreRequested increments this before requesting, and
     * initRecyclerView reads it to decide between replacing and appending rows.
     */
    var page = 1
    private val  mHomeUserAdapter: HomeUserAdapter by lazy {
        HomeUserAdapter(R.layout.item_home_list_girl,null)
    }
    /**
     * Holds the value of pre_rst_ids from the last response and sends it back with the next
     * request. refreshRvList resets it to an empty string.
     */
    private var mPreRstIds = ""
    override fun getLayoutId(): Int = R.layout.fragment_follow

    override fun initView() {
        super.initView()
        showSuccess()
        // The layout's own load-more is turned off because paging goes through the adapter's
        // load-more listener set in initEvent.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setDisableContentWhenRefresh(true)
        mRvUserList.layoutManager = MyLinearLayoutManager(activity)

        btn_unlock.setOnClickListener {
            if (iSex == 1 && iAuthentication == 0 ){
                requireActivity().startActivity<ManAuthActivity>()
            } else{
                requireActivity().startActivity<VipCenterActivity>("promoter_user_id" to sUid)
            }
        }

        // The header is added at index 0, so adapter positions are offset by headerLayoutCount
        // from data indices.
        headerView = layoutInflater.inflate(R.layout.item_header_view, null)
        headerView?.findViewById<ImageView>(R.id.iv_header_view)?.setOnClickListener {
            requireActivity().startActivity<WebViewActivity>("title" to "防诈骗", "url" to Constant.FANGZHA_PATH)
        }
        mHomeUserAdapter.addHeaderView(headerView,0)

    }

    override fun initData() {
        mRvUserList.adapter = mHomeUserAdapter
        // The mantle is turned off only for VIPs here; other users keep the adapter's default.
        if(iIsVip == 1){
            mHomeUserAdapter.setMantle(false)
        }
        mHomeUserAdapter.setShowDistance(true)
        mHomeUserAdapter.setShowCity(false)
        // The first request goes out 1000 ms after initData rather than at once.
        mSmartRefreshLayout.postDelayed({
            refreshRvList()
        }, 1000)
    }

    override fun initEvent() {
        mHomeUserAdapter.setOnLoadMoreListener(this,mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // The position is used directly as an index into data. VIPs are blocked only when the
        // sexes match; non-VIPs always get showVipLimitDialog.
        mHomeUserAdapter.setOnItemClickListener { _, _, position ->
            if(iIsVip == 1){
                if(iSex == mHomeUserAdapter.data[position].sex){
                    Toast.makeText(requireActivity(), "同性之间不能相互查看资料", Toast.LENGTH_SHORT).show()
                    return@setOnItemClickListener
                }
                requireActivity().startActivity<PersonalActivity>("uid" to "${mHomeUserAdapter.data[position].id}")
            }else{
                showVipLimitDialog()
            }
        }

        mHomeUserAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.mIvLike -> {
                    if(iSex == mHomeUserAdapter.data[position].sex){
                        Toast.makeText(requireActivity(), "同性之间不能相互收藏", Toast.LENGTH_SHORT).show()
                        return@setOnItemChildClickListener
                    }
                    // The follow request is sent only when iAuthentication is 1; otherwise the
                    // popup is anchored at the tapped view.
                    if(iAuthentication == 1){
                        // remembered so the follow result can update this row
                        pos = position
                        mViewModel.follow("${mHomeUserAdapter.data[position].id}")
                    }else {
                        initAuthenticationPopWindow(view)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The count includes the header view and any footer, so it is larger than the number of user
     * rows.
     */
    fun getListDataCount() :Int{
        return mHomeUserAdapter.itemCount
    }

    private var isFirstGetList = true

    fun refreshRvList(){
        page = 1
        mPreRstIds = ""
        getList(1)
    }

    /**
     * The parameter shadows the page field, so the request uses the argument, with a page size of
     * 10.
     */
    private fun getList(page:Int){
        mViewModel.getHomeListData(Constant.point, 10, Constant.isOnline, Constant.sex_list_key, page, Constant.city, Constant.province, mPreRstIds)
    }

    override fun dataObserver() {
        with(mViewModel){
            // Only non-null responses with non-null data are handled, and mPreRstIds is stored
            // before the rows are applied.
            mHomeListData.observe(this@FollowFragment, Observer {
                it?.let {
                    it.data?.let {rsp ->
                        mPreRstIds = rsp.pre_rst_ids
                        initRecyclerView(rsp.list)
                    }
                }
            })

            mFollowData.observe(this@FollowFragment, Observer {
                it?.let {
                    it.data?.let { rsp ->
                        mHomeUserAdapter.data[pos].follow = rsp.follow
                        // adapter positions include the header views
                        mHomeUserAdapter.notifyItemChanged(pos + mHomeUserAdapter.headerLayoutCount)
                    }
                }
            })

            // These two bus keys react the same way. autoRefresh invokes onRefresh, so a non-VIP
            // is left with an emptied list and the VIP dialog.
            LiveDataBus.get().with("sex_key_home").observe(this@FollowFragment, Observer {
                mHomeUserAdapter.data.clear()
                mHomeUserAdapter.notifyDataSetChanged()
                mSmartRefreshLayout.autoRefresh()
            })

            LiveDataBus.get().with("onlinefirst").observe(this@FollowFragment, Observer {
                mHomeUserAdapter.data.clear()
                mHomeUserAdapter.notifyDataSetChanged()
                mSmartRefreshLayout.autoRefresh()
            })
        }

    }

    override fun reLoad() {
        refreshRvList()
    }

    /**
     * An empty result finishes the refresh and ends load-more; on page 1 it also empties the
     * adapter. For example, if page 3 returns nothing, the existing rows stay and load-more stops.
     * Non-empty results replace the rows on page 1 and are appended on later pages.
     */
    private fun initRecyclerView(newsBeans: List<HomeListBean>){
        if(newsBeans.isEmpty()){
            mSmartRefreshLayout.finishRefresh()
            mHomeUserAdapter.loadMoreEnd()
            if(page == 1){
                mHomeUserAdapter.setNewData(newsBeans)
            }
        }else{
            if(page == 1){
                mHomeUserAdapter.setNewData(newsBeans)
                mHomeUserAdapter.loadMoreComplete()
                mSmartRefreshLayout.finishRefresh()
            }else{
                mHomeUserAdapter.addData(newsBeans)
                mHomeUserAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * A non-VIP gets the unlock button and load-more ends, with no request sent. A VIP's page is
     * incremented first, so after page 1 the request asks for page 2.
     */
    override fun onLoadMoreRequested() {
        if(iIsVip != 1){
            btn_unlock.visibility = View.VISIBLE
            mSmartRefreshLayout.finishLoadMore()
            mHomeUserAdapter.loadMoreEnd(true)
        }else{
            mHomeUserAdapter.setMantle(false)
            getList(++page)
        }
    }

    /**
     * A non-VIP sees the dialog and the refresh indicator is closed at once, with no request sent.
     * A VIP clears the mantle, hides the unlock button and restarts from page 1.
     */
    override fun onRefresh(refreshlayout: RefreshLayout) {
        if(iIsVip != 1){
            showVipLimitDialog()
            mSmartRefreshLayout.finishRefresh()
        }else{
            mHomeUserAdapter.setMantle(false)
            if(btn_unlock.visibility == View.VISIBLE) btn_unlock.visibility=View.GONE
            refreshRvList()
        }
    }

    private fun showChatLimitDialog()  {
        ChatLimitDialog().newInstance( "解锁可查看清晰图片",object : ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View?) {
                requireActivity().startActivity<VipCenterActivity>("promoter_user_id" to sUid)
            }
        }).show(childFragmentManager, "picDialog")
    }

    /**
     * When iSex is 1 and iAuthentication is 0, this goes straight to ManAuthActivity, the same
     * branch as btn_unlock. Otherwise, the dialog's confirm action opens VipCenterActivity with
     * sUid as promoter_user_id.
     */
    private fun showVipLimitDialog()  {
        if (iSex == 1 && iAuthentication == 0 ){
            requireActivity().startActivity<ManAuthActivity>()
        } else{
            ChatLimitDialog().newInstance( "此操作升级为会员才可以操作哦",object : ChatLimitDialog.YesNoCallback {
                override fun onChat(view: View?) {
                    requireActivity().startActivity<VipCenterActivity>("promoter_user_id" to sUid)
                }
            }).show(childFragmentManager, "vipDialog")
        }
    }
}
