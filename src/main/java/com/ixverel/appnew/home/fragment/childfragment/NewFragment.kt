/*
 * Shows a paged list of users in a RecyclerView, fetched through HomeListViewModel and drawn by
 * HomeUserAdapter. Pull-to-refresh resets paging and requests page 1. The adapter's load-more
 * callback requests the next page. dataObserver then replaces or appends the rows depending on the
 * page field. Each response's pre_rst_ids is kept and sent back with the following request.
 * Refresh, load-more and item taps first check iIsVip, iSex and iAuthentication, and two
 * LiveDataBus events clear the list and start a refresh.
 */
package com.ixverel.appnew.home.fragment.childfragment

import android.arch.lifecycle.Observer
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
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
import kotlinx.android.synthetic.main.fragment_new.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

/** desc:最新*/
class NewFragment : LifecycleFragment<HomeListViewModel>(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Current page. While it is 1, the next response replaces the list, and higher values append.
     * Only onLoadMoreRequested raises it, and refreshRvList resets it.
     */
    var page=1
    /**
     * Holds the last response's pre_rst_ids, which is passed back with the next request. It is
     * cleared on refresh, so page 1 starts without it.
     */
    private var mPreRstIds = ""
    private val mHomeUserAdapter: HomeUserAdapter by lazy { HomeUserAdapter(R.layout.item_home_list_girl, null) }
    override fun initView() {
        super.initView()
        showSuccess()
        // The refresh layout's own load-more stays off, because paging goes through the adapter's
        // load-more listener set in initEvent.
        mSmartRefreshLayout.setEnableLoadMore(false)
        //刷新时禁止操作内容
        mSmartRefreshLayout.setDisableContentWhenRefresh(true)
        //使用自定义的线性布局管理器
        mRvUserList.layoutManager = MyLinearLayoutManager(activity)

        // Uses the same branching as showVipLimitDialog but without a dialog. iSex 1 with
        // iAuthentication 0 opens ManAuthActivity, and any other case opens VipCenterActivity with
        // sUid.
        btnUnlock.setOnClickListener {
            if (iSex == 1 && iAuthentication == 0){
                startActivity<ManAuthActivity>()
            }else{
                startActivity<VipCenterActivity>("promoter_user_id" to sUid)
            }
        }
    }

    override fun initData() {
        //设置列表适配器
        mRvUserList.adapter = mHomeUserAdapter
        // setMantle(false) is applied here only for VIP users, so other users keep the adapter's
        // default.
        if (iIsVip == 1){
            mHomeUserAdapter.setMantle(false)
        }
        //设置是否显示城市
        mHomeUserAdapter.setShowCity(false)

        refreshRvList()
    }

    override fun initEvent() {
        mHomeUserAdapter.setOnLoadMoreListener(this, mRvUserList)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // The checks run in order, so a non-VIP user gets the limit dialog and never reaches the
        // sex comparison or its toast.
        mHomeUserAdapter.setOnItemClickListener { adapter, view, position ->
            when {
                iIsVip != 1 -> showVipLimitDialog()
                iSex == mHomeUserAdapter.data[position].sex -> {
                    requireActivity().toast("同性之间不能相互查看资料")
                }
                else -> startActivity<PersonalActivity>("uid" to "${mHomeUserAdapter.data[position].id}")
            }
        }
        mHomeUserAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mIvLike) {
                if (iSex == mHomeUserAdapter.data[position].sex) {
                    requireActivity().toast("同性之间不能相互收藏")
                } else {
                    if (iAuthentication == 1) {
                        // Records the row this follow belongs to, because the mFollowData observer
                        // writes its result back into data[pos].
                        pos = position
                        mViewModel.follow("${mHomeUserAdapter.data[position].id}")
                    } else {
                        initAuthenticationPopWindow(view)
                    }
                }
            }

        }

    }
    private fun refreshRvList() {
        page = 1
        mPreRstIds = ""
        //初始化列表请求
        getList(1)
    }

    /**
     * The parameter shadows the page field, so callers pass the value explicitly: 1 on refresh and
     * ++page on load-more.
     */
    private fun getList(page: Int) {
        mViewModel.getHomeListData(
                20,
                Constant.isOnline,
                Constant.sex_list_key,
                page,
                mPreRstIds)
    }

    private var pos = 0
    override fun dataObserver() {
        //首页列表数据
        mViewModel.mHomeListData.observe(this, Observer {
            // A null response or null data is ignored, which leaves the list untouched.
            it?.data?.let { it1 ->
                mPreRstIds=it1.pre_rst_ids
                initRecyclerView(it1.list)
            }
        })
        //关注
        mViewModel.mFollowData.observe(this, Observer {
            it?.data?.let { data ->
                mHomeUserAdapter.data[pos].follow = data.follow
                mHomeUserAdapter.notifyItemChanged(pos)
            }
        })
        //订阅性别切换
        LiveDataBus.get().with("sex_key_home").observe(this, Observer {
            // Clears and redraws at once so old rows don't show. autoRefresh then goes through
            // onRefresh, which for non-VIP users only shows the dialog.
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
        //订阅在线优先
        LiveDataBus.get().with("onlinefirst").observe(this, Observer {
            mHomeUserAdapter.data.clear()
            mHomeUserAdapter.notifyDataSetChanged()
            mSmartRefreshLayout.autoRefresh()
        })
    }
    private fun initRecyclerView(list: MutableList<HomeListBean>) {
        // An empty page ends load-more, so if page 3 returns nothing, no page 4 is requested. On
        // page 1 the existing rows stay in place.
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mHomeUserAdapter.loadMoreEnd()
        } else {
            // Page 1 replaces the rows through setNewData. Page 2 and later go to addData.
            if (page == 1) {
                mHomeUserAdapter.setNewData(list)

                mHomeUserAdapter.loadMoreComplete()

                mSmartRefreshLayout.finishRefresh()

            } else {
               //追加下一页数据
                mHomeUserAdapter.addData(list)
                mHomeUserAdapter.loadMoreComplete()
            }
        }
    }

    override fun onLoadMoreRequested() {
        // For non-VIP users, reveals btnUnlock and ends load-more, so no second page is ever
        // requested.
        if (iIsVip != 1){
            btnUnlock.visibility = View.VISIBLE
            mSmartRefreshLayout.finishLoadMore()
            mHomeUserAdapter.loadMoreEnd(true)
            return
        }
        mHomeUserAdapter.setMantle(false)
        // Pre-increment moves page from 1 to 2 before the call, so initRecyclerView sees the new
        // value and appends.
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //如果不是vip进行提示弹窗
        if (iIsVip != 1){
            showVipLimitDialog()
            mSmartRefreshLayout.finishRefresh()
            return
        }
        mHomeUserAdapter.setMantle(false)
        // A VIP refresh hides the unlock button that a non-VIP load-more may have shown.
        if (btnUnlock.visibility == View.VISIBLE){
            btnUnlock.visibility = View.GONE
        }
        refreshRvList()
    }

    override fun reLoad() {
        //点击重新加载时候调用
        refreshRvList()
    }

    /**
     * iSex 1 with iAuthentication 0 goes straight to ManAuthActivity. Everyone else sees
     * ChatLimitDialog, whose onChat opens VipCenterActivity with sUid.
     */
    private fun showVipLimitDialog() {
        if (iSex == 1 && iAuthentication == 0){
            startActivity<ManAuthActivity>()
            return
        }
        ChatLimitDialog().newInstance("此操作升级为会员才可以操作哦", object :
                ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View?) {
                startActivity<VipCenterActivity>("promoter_user_id" to sUid)

            }
        }).show(childFragmentManager, "vipDialog")
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_new
    }
}
