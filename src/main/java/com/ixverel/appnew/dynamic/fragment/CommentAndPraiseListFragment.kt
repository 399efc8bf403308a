/*
 * Shows the user's own commented and praised dynamics as a paged list, with pull-to-refresh and
 * adapter-driven load-more both feeding getMyCommentPraiseList through page. Row taps open the
 * detail or profile screen; child taps record the row in pos, then open a comment dialog, send a
 * praise, or open a report and blacklist menu. The view model's LiveData results come back through
 * dataObserver: the praise result and the praise_dynamics bus event patch the row's count and icon
 * in place, and blacklist results call Rong IM with the user id saved at the menu tap. pos and
 * mBlackListUserId are the state shared between the taps and these later callbacks.
 */
package com.ixverel.appnew.dynamic.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.DynamicsDetailActivity
import com.ixverel.appnew.dynamic.adapter.MyCommentPraiseDynamicsAdapter
import com.ixverel.appnew.event.PraiseEvent
import com.ixverel.appnew.home.model.DynamicsListViewModel
import com.ixverel.appnew.home.rsp.DynamicsListBean
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.rxdialog.CommentDialog
import com.zyyoona7.popup.EasyPopup

import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.BlacklistStatus

import kotlinx.android.synthetic.main.fragment_comment_and_praise_list.*

import org.jetbrains.anko.startActivity

class CommentAndPraiseListFragment : LifecycleFragment<DynamicsListViewModel>(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    /**
     * Next page to request, starting at 1. A refresh resets it to 1, and each load-more request
     * increments it before fetching, so after two load-mores it is 3.
     */
    var page = 1
    /**
     * Row index of the last child click. The praise result and report callbacks read it, so it
     * must be set before either of them fires.
     */
    private var pos: Int = 0
    private var clickView: View? = null
    /**
     * Null until the current menu's status query succeeds. Null counts the same as not blacklisted.
     */
    private var mBlacklistStatus: BlacklistStatus? = null
    /**
     * User id from the last blacklist tap, saved before the add or remove request so the later
     * view model results can pass it on to Rong IM.
     */
    private var mBlackListUserId: String = ""

    /**
     * Created on first use with no initial data; initData attaches it to the list, and later pages
     * replace or extend its data.
     */
    private val mDynamicsAdapter: MyCommentPraiseDynamicsAdapter by lazy {
        MyCommentPraiseDynamicsAdapter(R.layout.item_dynamics, null)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_comment_and_praise_list

    override fun initView() {
        super.initView()
        // Paging is done by the adapter's load-more listener, so the refresh layout only handles
        // pull-to-refresh.
        mSmartRefreshLayout.setEnableLoadMore(false)
        // The cast expects the list to keep its default item animator; with change animations off,
        // in-place row changes are not cross-faded.
        mRvDynamics.layoutManager = LinearLayoutManager(activity)
        (mRvDynamics.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        mDynamicsAdapter.setHasStableIds(true)
    }

    override fun initData() {
        // The empty view appears when the first page comes back empty, because initRecyclerView
        // then sets that empty list as new data.
        mDynamicsAdapter.emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_data_dynamics, null)
        mRvDynamics.adapter = mDynamicsAdapter
        // Loads page 1; the result arrives through the mMyCommentPraiseList observer set up in
        // dataObserver.
        refreshRvList()
    }

    override fun initEvent() {
        mDynamicsAdapter.setOnLoadMoreListener(this, mRvDynamics)
        mSmartRefreshLayout.setOnRefreshListener(this)

        // Every child click records the row in pos first, because the praise result, the report
        // item and the comment path read pos rather than position.
        mDynamicsAdapter.setOnItemChildClickListener { adapter, view, position ->
            pos = position
            when (view.id) {
                R.id.mRlHeadPic -> {
                    requireActivity().startActivity<PersonalActivity>("uid" to "${(mDynamicsAdapter.data[position] as DynamicsListBean).users.id}")
                }
                R.id.mIvMenu ->{
                    clickView = view
                    // The menu gets the author's user_id for the blacklist item; the report item
                    // reads user_id again from the row at pos.
                    initSetPopWindow(view, "${(mDynamicsAdapter.data[position] as DynamicsListBean).user_id}")
                }
                R.id.mLlcComment -> {
                    // The dialog hint is prefixed with the row author's nickname, and the comment
                    // is sent against that row's dynamic id.
                    showCommentDialog((mDynamicsAdapter.data[pos] as DynamicsListBean).users.nickname, (mDynamicsAdapter.data[position] as DynamicsListBean).id)
                }
                R.id.mLlcPraise -> {
                    // The response lands in mPraise, whose observer uses pos to pick the row to
                    // update.
                    mViewModel.praise((mDynamicsAdapter.data[pos] as DynamicsListBean).id)
                }
            }
        }

        // Opens the detail screen with from set to 3; praise events carried back on the bus with
        // from 3 are applied to this list at the event's pos.
        mDynamicsAdapter.setOnItemClickListener { adapter, view, position ->
            requireActivity().startActivity<DynamicsDetailActivity>("id" to "${(mDynamicsAdapter.data[position] as DynamicsListBean).id}", "pos" to "$position", "from" to "3")
        }

    }

    //初始化举报/拉黑菜单
    private fun initSetPopWindow(view: View, userId: String) {
        // The status is cleared here; the menu is shown once this user's status query returns.
        mBlacklistStatus = null
        // A new popup is built on every menu tap, and it is shown only from the status query's
        // callbacks below.
        val mCirclePop = EasyPopup.create()
            .setContentView(activity, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true)
            .apply() as EasyPopup
        val mTvReport = mCirclePop.findViewById<TextView>(R.id.mTvReport)
        val mTvAddBlackList = mCirclePop.findViewById<TextView>(R.id.mTvAddBlackList)

        // The status was cleared above, so the label set here is the add form until the query's
        // success callback sees IN_BLACK_LIST.
        if (mBlacklistStatus == BlacklistStatus.IN_BLACK_LIST) {
            mTvAddBlackList.text = "取消拉黑"
        } else {
            mTvAddBlackList.text = "拉黑"
        }
        mTvReport.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mCirclePop.dismiss()
                // Reads the row at pos, so it relies on pos still pointing at the row whose menu
                // was opened.
                requireActivity().startActivity<ReportActivity>("uid" to "${(mDynamicsAdapter.data[pos] as DynamicsListBean).user_id}")

            }
        })

        mTvAddBlackList.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                mCirclePop.dismiss()
                mBlackListUserId = userId
                // Remove when the query reported IN_BLACK_LIST; add when it reported anything
                // else, or when it failed and left the status null.
                if (mBlacklistStatus == BlacklistStatus.IN_BLACK_LIST) {
                    mViewModel.removeBlackList(userId)
                } else {
                    mViewModel.addBlackList(userId)
                }
            }
        })
        // Whether the query succeeds or fails, the popup is shown, but only while the fragment is
        // still attached; on failure the add label stays.
        RongIMClient.getInstance().getBlacklistStatus(userId, object : RongIMClient.ResultCallback<BlacklistStatus>() {
            override fun onSuccess(blacklistStatus: BlacklistStatus) {
                mBlacklistStatus = blacklistStatus
                if (blacklistStatus == BlacklistStatus.IN_BLACK_LIST) {
                    mTvAddBlackList.text = "取消拉黑"
                }
                if (isAdded) mCirclePop.showAtAnchorView(view, 0, 1, -30, 0)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                if (isAdded) mCirclePop.showAtAnchorView(view, 0, 1, -30, 0)
            }
        })
    }

    //显示评论框
    private fun showCommentDialog(nikeName: String, dyId: Int) {
        val commentDialog = CommentDialog()
        commentDialog.newInstance("@$nikeName:", object :CommentDialog.YesNoCallback{
            override fun send(view: View, content: String) {
                mViewModel.comment(dyId, content, "", "")
            }

        }).show(childFragmentManager, "comment")
    }

    override fun dataObserver() {
        mViewModel.mPraise.observe(this, Observer {
            val data = it?.data
            if (data != null) {
                // Status 1 is treated as praise added and any other status as praise removed; the
                // stored count moves by one either way, so 4 becomes 5 or 3.
                if (data.status == 1) {
                    val bean = (mDynamicsAdapter.data[pos] as DynamicsListBean).apply {
                        zan_count += 1
                    }
                    // getViewByPosition gives no view when the row is not laid out, so the
                    // nullable casts skip the UI update and only the stored count changes.
                    bean.apply {
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.text = "$zan_count"
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_selected)
                    }
                } else {
                    val bean = (mDynamicsAdapter.data[pos] as DynamicsListBean).apply {
                        zan_count -= 1
                    }
                    bean.apply {
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.text = "$zan_count"
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_888888))
                        (mDynamicsAdapter.getViewByPosition(pos, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_normal)
                    }
                }
            }
        })

        mViewModel.mMyCommentPraiseList.observe(this, Observer {
            // A null response is ignored; a response with null data only stops the refresh and
            // load-more indicators, leaving the list and page as they are.
            it ?: return@Observer
            it.data?.let { it1 ->
                initRecyclerView(it1.list)
            } ?: run {
                mSmartRefreshLayout.finishRefresh()
                mDynamicsAdapter.loadMoreComplete()
            }

        })

        mViewModel.mComment.observe(this, Observer {
        })

        // A non-null response triggers the matching Rong IM call for the user chosen in the menu.
        mViewModel.mRemoveBlackListData.observe(this, Observer {
            if (it != null) {
                removeFromBlacklist()
            }

        })

        mViewModel.mAddBlackListData.observe(this, Observer {
            if (it != null) {
                addToBlackList()
            }
        })

        // Events are filtered by from == 3, the value this list passes to the detail screen; the
        // event's count replaces the stored count rather than adjusting it.
        LiveDataBus.get().with("praise_dynamics").observe(this, Observer {
            if ((it as PraiseEvent).from == 3) {
                (mDynamicsAdapter.getViewByPosition(it.pos, R.id.mTvPraiseCount) as? TextView)?.text = "${it.count}"
                (mDynamicsAdapter.data[it.pos] as DynamicsListBean).zan_count = it.count
                if (it.isPraise){
                    (mDynamicsAdapter.getViewByPosition(it.pos, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                    (mDynamicsAdapter.getViewByPosition(it.pos, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_selected)
                } else{
                    (mDynamicsAdapter.getViewByPosition(it.pos, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_888888))
                    (mDynamicsAdapter.getViewByPosition(it.pos, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_normal)
                }
            }

        })
    }

    private fun initRecyclerView(it: List<DynamicsListBean>) {
        // For an empty page, stop both indicators and end load-more; only on page 1 is the empty
        // list set so the empty view shows, while an empty page 3 leaves pages 1 and 2 in place.
        if (it.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mDynamicsAdapter.loadMoreEnd()
            if (page == 1) {
                mDynamicsAdapter.setNewData(it)
            }
            return
        } else if (page == 1) {
            // Page 1 replaces the data and finishes the pull-to-refresh; later pages append and
            // only complete the load-more.
            mDynamicsAdapter.setNewData(it)
            mDynamicsAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
        } else {
            mDynamicsAdapter.addData(it)
            mDynamicsAdapter.loadMoreComplete()
        }

    }

    private fun refreshRvList() {
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getMyCommentPraiseList(page)
    }


    override fun onLoadMoreRequested() {
        // The pre-increment means the first load-more after a refresh asks for page 2.
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    /**
     * reLoad and onRefresh both restart from page 1.
     */
    override fun reLoad() {
        refreshRvList()
    }


    //刷新融云黑名单状态
    private fun refreshShieldData(userId: String) {

        // Only a success updates mBlacklistStatus; an error leaves the previous value in place.
        RongIMClient.getInstance().getBlacklistStatus(userId, object : RongIMClient.ResultCallback<BlacklistStatus>() {
            override fun onSuccess(blacklistStatus: BlacklistStatus) {
                mBlacklistStatus = blacklistStatus
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {}
        })
    }


    //移除黑名单
    private fun removeFromBlacklist() {
        // Uses the user id saved at the menu tap; on success the status is queried again so
        // mBlacklistStatus follows Rong IM.
        RongIMClient.getInstance().removeFromBlacklist(mBlackListUserId,
            object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    Toast.makeText(requireActivity(), "取消拉黑成功", Toast.LENGTH_SHORT).show()
                    refreshShieldData(mBlackListUserId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    // The failure toast appends the Rong error code to its message.
                    Toast.makeText(requireActivity(), "取消拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
                }

            })
    }

    //加入黑名单
    private fun addToBlackList() {
        // Same flow as removeFromBlacklist with the add call: success shows a toast and re-queries
        // the status, failure shows the error code.
        RongIMClient.getInstance().addToBlacklist(mBlackListUserId,
            object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    Toast.makeText(requireActivity(), "拉黑成功", Toast.LENGTH_SHORT).show()
                    refreshShieldData(mBlackListUserId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    Toast.makeText(requireActivity(), "拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
