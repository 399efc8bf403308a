/*
 * Shows a paged feed of posts below a header that holds an image banner and two filter tabs, with
 * DynamicsListViewModel doing the requests. Every load goes through getList with page and
 * regionType. The mHomeDynamicsListData observer hands each result to initRecyclerView, which
 * replaces the rows on page 1 and appends on later pages. Row taps open a profile, the detail
 * screen, a comment dialog or a menu. Praise and blacklist actions call the view model first, and
 * their observers then patch the row in place or call RongIMClient. The header sits at adapter
 * position 0, so every data index is shifted by one when a row's views are looked up.
 */
package com.ixverel.appnew.home.fragment

import android.arch.lifecycle.Observer
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.stx.xhb.xbanner.XBanner
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.DynamicsDetailActivity
import com.ixverel.appnew.dynamic.adapter.DynamicsAdapter
import com.ixverel.appnew.event.PraiseEvent
import com.ixverel.appnew.home.model.DynamicsListViewModel
import com.ixverel.appnew.home.rsp.Banner
import com.ixverel.appnew.home.rsp.DynamicsListBean
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.mine.ui.SafeActivity
import com.ixverel.appnew.rxdialog.CommentDialog
import com.zyyoona7.popup.EasyPopup

import io.rong.imlib.RongIMClient

import kotlinx.android.synthetic.main.fragment_her_dynamics.*
import kotlinx.android.synthetic.main.header_home_dynamics.view.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.textColor

/**
 * Serves as both the pull-down listener of mSmartRefreshLayout and the adapter's load-more
 * listener, so both paths end in getList.
 */
class DynamicsListFragment : LifecycleFragment<DynamicsListViewModel>(),
    OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page to request next. refreshRvList resets it to 1 and onLoadMoreRequested pre-increments
     * it, so loads go 1, 2, 3 until the next refresh. The observers compare it with 1 to choose
     * between replacing and appending.
     */
    var page = 1
    /**
     * Data index, not adapter position, of the row whose child view was tapped last; the praise
     * observer and the report action read it later.
     */
    private var pos = 0
    private var clickView: View? = null
    /**
     * Region filter sent with every list request; the sex tab sets 2 and the location tab sets 1.
     */
    var regionType = 2

    /**
     * Starts with no data; rows arrive through setNewData and addData in initRecyclerView.
     */
    private val mDynamicsAdapter: DynamicsAdapter by lazy {
        DynamicsAdapter(R.layout.item_dynamics, null)
    }

    override fun getLayoutId(): Int  = R.layout.fragment_her_dynamics

    override fun initView() {
        super.initView()

        initHeaderView()

        // Paging at the bottom is driven by the adapter's load-more listener, so the refresh
        // layout handles only pull-down.
        mSmartRefreshLayout.setEnableLoadMore(false)

        mRvDynamics.layoutManager = LinearLayoutManager(
            activity
        )

        // The cast expects the RecyclerView to still hold its default animator. Turning off change
        // animations stops in-place row updates from cross-fading.
        val itemAnimator: DefaultItemAnimator =
            mRvDynamics.itemAnimator as DefaultItemAnimator
        itemAnimator.supportsChangeAnimations = false

        mDynamicsAdapter.setHasStableIds(true)
    }

    /**
     * These fields are lateinit, so initHeaderView must run before initData and initEvent touch
     * them; initView calls it first.
     */
    lateinit var viewHeader: View
    lateinit var mXBanner: XBanner
    lateinit var mLlcSex: LinearLayoutCompat
    lateinit var mTvSex: TextView
    lateinit var mLlcLocation: LinearLayoutCompat
    lateinit var mTvLocation: TextView
    lateinit var mIvLocationFlag: ImageView

    private fun initHeaderView() {
        // Inflated with no parent, because the adapter attaches it as its header in initData.
        viewHeader = LayoutInflater.from(activity).inflate(R.layout.header_home_dynamics, null)
        mXBanner = viewHeader.xbanner
        mLlcSex = viewHeader.mLlcSex
        mTvSex = viewHeader.mTvSex
        mLlcLocation = viewHeader.mLlcLocation
        mTvLocation = viewHeader.mTvLocation
        mIvLocationFlag = viewHeader.mIvLocationFlag
    }

    override fun initData() {
        // Adding the header makes it adapter position 0. That is why getViewByPosition is called
        // with a data index plus one below.
        mDynamicsAdapter.setHeaderView(viewHeader)
        mRvDynamics.adapter = mDynamicsAdapter

        // Each banner model is a Banner whose img_url is loaded at 300x300 with 8-pixel rounded
        // corners and the same drawable as placeholder and error image.
        mXBanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                val requestOptions = RequestOptions
                    .bitmapTransform(RoundedCorners(8)).override(300, 300)
                // When the fragment has no activity, the image load is skipped.
                activity?.apply {
                    Glide.with(this).load((model as Banner).img_url)
                        .placeholder(R.drawable.def_gif_bg)
                        .centerCrop()
                        .apply(requestOptions)
                        .error(R.drawable.def_gif_bg).into(view as ImageView)
                }
            }
        })

        // The first load always starts at page 1 with the default regionType.
        refreshRvList()
    }

    /**
     * Banner models from the latest page-1 result. It is filled in the same step as setBannerData,
     * so a click position indexes the banner that was shown.
     */
    private val adList = ArrayList<Banner>()
    override fun initEvent() {
        //banner点击
        mXBanner.setOnItemClickListener { _, _, _, position ->
            if (adList[position].type == 1) {
                // Banner type 1 opens SafeActivity, and type 3 opens a web page with the banner's
                // title and url; any other type does nothing.
                startActivity<SafeActivity>()
            } else if (adList[position].type == 3) {
                startActivity<WebViewActivity>(
                    "title" to adList[position].title,
                    "url" to adList[position].url
                )
            }
        }

        // Each tab recolors both labels so the chosen one is highlighted, sets regionType and
        // reloads from page 1.
        mLlcSex.setOnClickListener {
            mTvSex.textColor = resources.getColor(R.color.text_F7DFAC)
            mTvLocation.textColor = resources.getColor(R.color.text_888888)
            regionType = 2
            refreshRvList()
        }
        mLlcLocation.setOnClickListener {
            regionType = 1
            mTvSex.textColor = resources.getColor(R.color.text_888888)
            mTvLocation.textColor = resources.getColor(R.color.text_F7DFAC)
            refreshRvList()
        }

        // Binding load-more to mRvDynamics lets the adapter call onLoadMoreRequested when the list
        // is scrolled to its end.
        mDynamicsAdapter.setOnLoadMoreListener(this, mRvDynamics)
        mSmartRefreshLayout.setOnRefreshListener(this)

        // Here position indexes mDynamicsAdapter.data directly. It is stored in pos so that later
        // callbacks know which row to update.
        mDynamicsAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                pos = position
                when (view.id) {
                    R.id.mRlHeadPic -> {
                        startActivity<PersonalActivity>(
                            "uid" to "${mDynamicsAdapter.data[position].users.id}"
                        )
                    }
                    R.id.mLlcPraise -> {
                        // Only sends the request. The row's count and icon change once mPraise
                        // reports the new status.
                        mViewModel.praise(mDynamicsAdapter.data[pos].id)
                    }
                    R.id.mLlcMenu -> {
                        clickView = view
                        initSetPopWindow(view, "${mDynamicsAdapter.data[position].user_id}")
                    }

                    R.id.mLlcComment -> {
                        // The dialog's prefix is built from the tapped row's nickname, and the
                        // post id is captured for sending.
                        showCommentDialog(mDynamicsAdapter.data[pos].users.nickname,
                            mDynamicsAdapter.data[position].id)
                    }
                }
            }

        // Passing pos and from=1 lets the detail screen post a PraiseEvent that the
        // praise_dynamics observer matches back to this row.
        mDynamicsAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                startActivity<DynamicsDetailActivity>(
                    "id" to "${mDynamicsAdapter.data[position].id}"
                    ,"pos" to "$position"
                    , "from" to "1")
            }
    }

    /**
     * Status of mShieldUserId as last reported by RongIMClient; it is null until a lookup for that
     * user succeeds.
     */
    private var mBlacklistStatus: RongIMClient.BlacklistStatus? = null
    private var mShieldUserId = ""
    /**
     * User picked for a block or unblock. It is stored before the view model call because the
     * result observers read it rather than the row.
     */
    private var mBlacklistUserId = ""
    /**
     * refreshShieldData only starts an async lookup, so the label chosen below comes from the
     * status already cached for this user. The first time a user's menu opens, that status is null
     * and the add option is shown.
     */
    private fun initSetPopWindow(view: View, userId: String) {
        refreshShieldData(userId)
        val circlePop = EasyPopup.create()
            .setContentView(activity, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true)
            .apply()
        with(circlePop.findViewById<TextView>(R.id.mTvReport)){
            setOnClickListener {
                circlePop.dismiss()
                // Reads the row through pos, which the child click set just before this menu
                // opened.
                startActivity<ReportActivity>("uid" to "${mDynamicsAdapter.data[pos].user_id}")
            }
        }
        with(circlePop.findViewById<TextView>(R.id.mTvAddBlackList)){
            if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                text = "取消拉黑"
            } else {
                text = "拉黑"
            }
            setOnClickListener {
                circlePop.dismiss()
                mBlacklistUserId = userId
                // The same cached status decides the label and the action, so the tap does what
                // the label said.
                if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    mViewModel.removeBlackList(userId)
                } else {
                    mViewModel.addBlackList(userId)
                }
            }
        }

        circlePop.showAtAnchorView(view, 0, 1, -30, 0);
    }

    /**
     * The comment is posted against dyId; the two empty strings fill the view model's remaining
     * parameters.
     */
    private fun showCommentDialog(nikeName: String, dyId: Int) {
        CommentDialog().newInstance("@$nikeName:", object : CommentDialog.YesNoCallback {
            override fun send(view: View, content: String) {
                mViewModel.comment(dyId, content, "", "")
            }
        }).show(childFragmentManager, "comment")
    }

    override fun dataObserver() {
        // Applies the praise result to the row in pos, changing the model first and then any row
        // views currently bound.
        mViewModel.mPraise.observe(this, Observer {
            it ?: return@Observer

            it.data?.apply {
                // Status 1 adds one to zan_count and shows the selected icon; any other status
                // subtracts one and shows the normal icon. For example, a count of 4 becomes 5 or
                // 3.
                if (status == 1) {
                    mDynamicsAdapter.data[pos].zan_count = ++mDynamicsAdapter.data[pos].zan_count
                    val count = mDynamicsAdapter.data[pos].zan_count
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mTvPraiseCount) as? TextView)?.text = count.toString()
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_selected)
                } else {
                    mDynamicsAdapter.data[pos].zan_count = --mDynamicsAdapter.data[pos].zan_count
                    val count = mDynamicsAdapter.data[pos].zan_count
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mTvPraiseCount) as? TextView)?.text = count.toString()
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_888888))
                    (mDynamicsAdapter.getViewByPosition(pos + 1, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_normal)
                }
            }
        })

        // Page 1 also replaces the banner set, while later pages only add rows.
        mViewModel.mHomeDynamicsListData.observe(this, Observer {
            it ?: return@Observer

            it.data?.apply {
                if (page == 1) {
                    adList.clear()
                    adList.addAll(this.banner)
                    mXBanner.setBannerData(adList)
                }

                initRecyclerView(this.list)
            }
        })

        // Comment results need no UI change here.
        mViewModel.mComment.observe(this, Observer { })

        // The view model's answer starts the matching RongIMClient call for mBlacklistUserId.
        mViewModel.mRemoveBlackListData.observe(this, Observer {
            it ?: return@Observer
            removeFromBlacklist()
        })

        mViewModel.mAddBlackListData.observe(this, Observer {
            it ?: return@Observer
            addToBlackList()
        })

        // Events with from == 1 come from detail screens opened by this list. Their pos is the
        // same data index passed in the item click, so the count is copied straight into that row.
        LiveDataBus.get().with("praise_dynamics").observe(this, Observer {
            val event = it as PraiseEvent
            if (event.from == 1) {
                (mDynamicsAdapter.getViewByPosition(event.pos + 1, R.id.mTvPraiseCount) as? TextView)?.text = event.count.toString()
                mDynamicsAdapter.data[event.pos].zan_count = event.count
                if (event.isPraise) {
                    (mDynamicsAdapter.getViewByPosition(event.pos + 1, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                    (mDynamicsAdapter.getViewByPosition(event.pos + 1, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_selected)
                } else {
                    (mDynamicsAdapter.getViewByPosition(event.pos + 1, R.id.mTvPraiseCount) as? TextView)?.setTextColor(resources.getColor(R.color.text_888888))
                    (mDynamicsAdapter.getViewByPosition(event.pos + 1, R.id.mIvPraise) as? ImageView)?.setImageResource(R.mipmap.icon_praise_normal)
                }
            }
        })
    }

    /**
     * An empty result ends both the refresh and paging. On page 1 it also clears the rows, and on
     * a later page the existing rows stay.
     */
    private fun initRecyclerView(list: List<DynamicsListBean>) {
        if (list.isEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mDynamicsAdapter.loadMoreEnd()
            if (page == 1) {
                mDynamicsAdapter.setNewData(list)
            }
            return
        }

        // Page 1 replaces all rows and ends the pull-down spinner. Later pages append, for example
        // page 3 adds its rows after those of pages 1 and 2.
        if (page == 1) {
            mDynamicsAdapter.setNewData(list)
            mDynamicsAdapter.loadMoreComplete()
            mSmartRefreshLayout.finishRefresh()
        } else {
            mDynamicsAdapter.addData(list)
            mDynamicsAdapter.loadMoreComplete()
        }
    }

    private fun refreshRvList() {
        page = 1
        getList(page)
    }

    /**
     * The page is passed explicitly so that callers can pre-increment the field first.
     */
    private fun getList(page: Int) {
        mViewModel.getHomeDynamicsList(page, regionType)
    }

    /**
     * Increments before requesting, so after page 1 this asks for page 2.
     */
    override fun onLoadMoreRequested() {
        getList(++page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun reLoad() {
        refreshRvList()
    }

    /**
     * The banner only scrolls on its own while the fragment is resumed; onStop halts it.
     */
    override fun onResume() {
        super.onResume()
        mXBanner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        mXBanner.stopAutoPlay()
    }

    /**
     * Clearing the cached status when the user changes keeps another user's status out of the
     * menu. The id check in onSuccess drops answers for an earlier user: if A's menu is opened and
     * then B's before A's answer arrives, A's result is ignored.
     */
    private fun refreshShieldData(userId: String) {
        if (userId != mShieldUserId) {
            mShieldUserId = userId
            mBlacklistStatus = null
        }
        RongIMClient.getInstance().getBlacklistStatus(
            userId,
            object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus) {
                    if (userId == mShieldUserId) {
                        mBlacklistStatus = blacklistStatus
                    }
                }

                // Errors are dropped, so mBlacklistStatus keeps the last value known for this user, or null.
                override fun onError(errorCode: RongIMClient.ErrorCode) {}
            })
    }

    private fun removeFromBlacklist() {
        // Copied into a local so the callbacks still refresh the user that was unblocked, even if
        // another menu changes mBlacklistUserId meanwhile.
        val userId = mBlacklistUserId
        RongIMClient.getInstance().removeFromBlacklist(
            userId,
            object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    Toast.makeText(requireActivity(), "取消拉黑成功", Toast.LENGTH_SHORT)
                        .show()
                    // Re-reading the status makes the next menu for this user show the opposite
                    // action.
                    refreshShieldData(userId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    Toast.makeText(requireActivity(), "取消拉黑失败$errorCode", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        )
    }

    private fun addToBlackList() {
        val userId = mBlacklistUserId
        RongIMClient.getInstance().addToBlacklist(
            userId, object :
                RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    Toast.makeText(requireActivity(), "拉黑成功", Toast.LENGTH_SHORT).show()
                    refreshShieldData(userId)
                }

                override fun onError(errorCode: RongIMClient.ErrorCode) {
                    Toast.makeText(requireActivity(), "拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    /**
     * Reuses the pop_view_menu layout, relabelling its two items as region choices. Each choice
     * sets regionType and calls autoRefresh, which starts the pull-down and so reaches onRefresh
     * and page 1.
     */
    private fun initPopWindow(view: View) {
        val circlePop = EasyPopup.create()
            .setContentView(activity, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true)
            .apply()
        with(circlePop.findViewById<TextView>(R.id.mTvReport)) {
            text = "同城"
            setOnClickListener {
                circlePop.dismiss()
                mTvLocation.text = "同城"
                regionType = 1
                mTvLocation.textColor  = resources.getColor(R.color.text_F7DFAC)
                mSmartRefreshLayout.autoRefresh()
            }
        }
        with(circlePop.findViewById<TextView>(R.id.mTvAddBlackList)) {
            text = "不限地区"
            setOnClickListener {
                circlePop.dismiss()
                mTvLocation.text = "不限地区"
                mTvLocation.textColor = resources.getColor(R.color.text_F7DFAC)
                regionType = 2
                mSmartRefreshLayout.autoRefresh()
            }
        }
        circlePop.showAtAnchorView(view, 2, 0, 0, 30)
    }

    /**
     * Uses the same layout relabelled as two sex choices. Each choice changes only the header
     * label and its color before refreshing.
     */
    private fun initSexPopWindow(view: View) {
        val circlePop = EasyPopup.create()
            .setContentView(activity, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true)
            .apply()
        with(circlePop.findViewById<TextView>(R.id.mTvReport)){
            text = "查看全部"
            setOnClickListener {
                circlePop.dismiss()
                mTvSex.text = "查看全部"
                mTvSex.textColor = resources.getColor(R.color.text_F7DFAC)
                mSmartRefreshLayout.autoRefresh()
            }
        }

        with(circlePop.findViewById<TextView>(R.id.mTvAddBlackList)) {
            text = "异性"
            setOnClickListener {
                circlePop.dismiss()
                mTvSex.text = "异性"
                mTvSex.textColor = resources.getColor(R.color.text_F7DFAC)
                mSmartRefreshLayout.autoRefresh()
            }
        }
        circlePop.showAtAnchorView(view, 2, 0, 0, 30)
    }
}
