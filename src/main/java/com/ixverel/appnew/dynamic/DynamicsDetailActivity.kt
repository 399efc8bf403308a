/*
 * Shows one post with its author header, liker avatars and a paged comment list, and lets the user
 * like it, comment or reply, report or block the author, or change the status of their own post.
 * Intent extras supply the post id, its list position and an origin code; initView builds the
 * header, initData attaches it to the comment adapter and loads page 1, and dataObserver reacts to
 * each DynamicsDetailViewModel LiveData result. Server calls go through mViewModel, while block
 * state lives in RongIMClient and is cached in mBlacklistStatus. The fields fPos, isReply,
 * sContent and type carry the context of the last user action into the observer that handles its
 * response.
 */
package com.ixverel.appnew.dynamic

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutCompat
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
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.dynamics.FriendsCircleImageLayout
import com.ixverel.appnew.common.dynamics.PileLayout
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.adapter.CommentAdapter
import com.ixverel.appnew.dynamic.model.DynamicsDetailViewModel
import com.ixverel.appnew.dynamic.rsp.Common
import com.ixverel.appnew.dynamic.rsp.FromUser
import com.ixverel.appnew.dynamic.rsp.ToUser
import com.ixverel.appnew.dynamic.rsp.ZanUser
import com.ixverel.appnew.event.PraiseEvent
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.ixverel.appnew.rxdialog.CommentDialog
import com.zyyoona7.popup.EasyPopup

import io.rong.imlib.RongIMClient

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_dynamics_detail.*
import org.jetbrains.anko.startActivity

/**
 * Serves as click handler, adapter load-more listener and pull-to-refresh listener, so each of
 * those routes back into the overrides below.
 */
class DynamicsDetailActivity : LifecycleActivity<DynamicsDetailViewModel>(), View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    var dyID = ""
    /**
     * Kept as the string from the intent and converted with toInt only when a PraiseEvent is
     * posted.
     */
    var pos = "0"
    /**
     * Page of comments last requested; 1 means the next result replaces the list instead of
     * appending.
     */
    var page = 1
    /**
     * Numeric origin code from the intent, passed through unchanged in every PraiseEvent.
     */
    var from = 0
    /**
     * Status code sent to changeCommunity; the mChangeCommunity observer reads it back and closes
     * the screen only when it is 1.
     */
    var type = 1
    /**
     * Author id as a string, empty until the first detail result arrives; the menu click ignores
     * taps while it is empty.
     */
    var userid = ""
    var stoUserNickName = ""
    /**
     * 1 when the pending comment is a reply to another comment, 0 for a top-level comment; chooses
     * how the mComment observer builds the local row.
     */
    var isReply = 1
    var sContent = ""
    /**
     * Adapter data index of the comment being replied to, read when the reply succeeds.
     */
    var fPos = 0
    lateinit var headerView: View
    lateinit var headpic: RoundImageView
    lateinit var mIvSex: ImageView
    lateinit var mTvNickName: TextView
    lateinit var mTvTime: TextView
    lateinit var mIvMenu: ImageView
    lateinit var mTvContent: TextView
    lateinit var mMyNineGridLayout: FriendsCircleImageLayout
    lateinit var mLlcPraise: LinearLayoutCompat
    lateinit var mIvPraise: ImageView
    lateinit var mTvPraiseCount: TextView
    lateinit var mTvComment: TextView
    lateinit var pile_layout: PileLayout

    /**
     * True when the author id equals mUid; switches the menu between owner actions and
     * report/block actions.
     */
    var isMine = false
    /**
     * Null until the first RongIMClient status callback succeeds, so the menu shows the block
     * label until then.
     */
    private var mBlacklistStatus: RongIMClient.BlacklistStatus? = null
    /**
     * Liker list backing pile_layout; the pile click handler indexes into it, so it must stay in
     * the same order as the avatars drawn.
     */
    var zan_users: ArrayList<ZanUser> = arrayListOf()
    /**
     * Created on first use with no data; rows arrive later through setNewData or addData.
     */
    val mCommentAdapter: CommentAdapter by lazy {
        CommentAdapter(R.layout.item_comment, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_dynamics_detail

    /**
     * Reads the id, pos and from string extras; from must parse as an Int or toInt throws.
     */
    override fun initView() {
        super.initView()
        intent.getStringExtra("id").let {
            dyID = it
        }
        intent.getStringExtra("pos").let {
            pos = it
        }
        intent.getStringExtra("from").let {
            from = it.toInt()
        }
        // Turns off the refresh layout's own load-more, because paging is driven by the adapter's
        // load-more listener set in initEvent.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvComment.run {
            layoutManager = LinearLayoutManager(this@DynamicsDetailActivity)
        }
        initHeaderView()
    }

    /**
     * Inflated with a null parent because the view is handed to the adapter as a header in
     * initData; initData depends on this having run, since reading a lateinit property before
     * assignment throws.
     */
    @SuppressLint("InflateParams")
    private fun initHeaderView() {
        headerView = LayoutInflater.from(this@DynamicsDetailActivity).inflate(R.layout.header_dynamics_details, null)
        headpic = headerView.findViewById(R.id.mRIvHeadPic)
        mIvSex = headerView.findViewById(R.id.mIvSex)
        mTvNickName = headerView.findViewById(R.id.mTvNickName)
        mTvTime = headerView.findViewById(R.id.mTvTime)
        mIvMenu = headerView.findViewById(R.id.mIvMenu)
        mTvContent = headerView.findViewById(R.id.mTvContent)
        mMyNineGridLayout = headerView.findViewById(R.id.mMyNineGridLayout)
        mLlcPraise = headerView.findViewById(R.id.mLlcPraise)
        mIvPraise = headerView.findViewById(R.id.mIvPraise)
        mTvPraiseCount = headerView.findViewById(R.id.mTvPraiseCount)
        mTvComment = headerView.findViewById(R.id.mTvComment)
        pile_layout = headerView.findViewById(R.id.pile_layout)
    }

    /**
     * Attaches the header before the adapter, so the header takes adapter position 0 ahead of
     * every comment.
     */
    override fun initData() {
        mCommentAdapter.setHeaderView(headerView)
        mRvComment.adapter = mCommentAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mCommentAdapter.setOnLoadMoreListener(this, mRvComment)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mIvBack.setOnClickListener(this)
        headpic.setOnClickListener(this)
        mIvMenu.setOnClickListener(this)
        mLlcPraise.setOnClickListener(this)
        mTvComment.setOnClickListener(this)
        // Tapping a liker avatar blocks viewing your own profile, then blocks viewing a profile of
        // the same sex as iSex, and only otherwise opens PersonalActivity with that user's id.
        pile_layout.setOnItemClickLisenter(object : PileLayout.OnItemClickLisenter {
            override fun OnClick(view: View?, postion: Int) {
                if (zan_users[postion].id == mUid.toInt()) {
                    Toast.makeText(this@DynamicsDetailActivity, "自己不能查看自己的资料", Toast.LENGTH_SHORT).show()
                } else {
                    if (iSex == zan_users[postion].sex) {
                        Toast.makeText(this@DynamicsDetailActivity, "同性之间不能互相查看资料", Toast.LENGTH_SHORT).show()
                    } else {
                        startActivity<PersonalActivity>("uid" to "${zan_users[postion].id}")
                    }
                }
            }

        })
        // Tapping a comment starts a reply unless the comment is the user's own; fPos records
        // which comment the later success handler should reply to.
        mCommentAdapter.setOnItemClickListener { _, _, i ->
            if (mUid != "${mCommentAdapter.data[i].from_user_id}") {
                fPos = i
                showCommentDialog(mCommentAdapter.data[i].from_user.nickname, dyID.toInt(), "${mCommentAdapter.data[i].id}", "${mCommentAdapter.data[i].from_user_id}")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvBack -> finish()
            // The id is converted to Int for the popup, though the popup's actions use the userid
            // string.
            R.id.mIvMenu -> if (userid.isNotEmpty()) initSetPopWindow(v, userid.toInt())
            R.id.mRIvHeadPic -> {
                startActivity<PersonalActivity>("uid" to userid)
            }
            R.id.mLlcPraise -> {
                mViewModel.praise(dyID.toInt())
            }
            // Two checks come before commenting: when iSex is 2 and iFaceAuthentication is not 1,
            // the authentication popup opens; when iSex is 1 and iIsVip is not 1, the membership
            // prompt opens; any other user gets a top-level comment dialog with empty reply
            // fields.
            R.id.mTvComment -> {
                if (iSex == 2 && iFaceAuthentication != 1) {
                    initAuthenticationPopWindow(v)
                } else {
                    if (iSex == 1 && iIsVip != 1) {
                        showChatLimitDialog()
                    } else {
                        showCommentDialog("", dyID.toInt(), "", "")
                    }
                }
            }
        }
    }

    /**
     * An empty to_user_id means a top-level comment, with an empty prompt; otherwise the prompt
     * names toUserNickName.
     */
    private fun showCommentDialog(toUserNickName: String, dynamicId: Int, comment_id: String, to_user_id: String) {
        //1，显示对话框
        val dialog = CommentDialog().newInstance(
                if (to_user_id.isNotEmpty()) {
                    "回复" + toUserNickName + ":"
                } else {
                    ""
                }, object : CommentDialog.YesNoCallback {
            // Saves the nickname, reply flag and text before calling the ViewModel, because the
            // mComment observer uses these fields to build the local row once the server answers.
            override fun send(view: View, content: String) {
                stoUserNickName = toUserNickName
                isReply = if (to_user_id.isNotEmpty()) 1 else 0
                sContent = content
                mViewModel.comment(dynamicId, content, comment_id, to_user_id)
            }

        })
        dialog.show(supportFragmentManager, "comment")
    }


    /**
     * 设置弹出框
     */
    @SuppressLint("SetTextI18n")
    private fun initSetPopWindow(view: View?, id: Int) {
        // Requests a fresh block status, but the labels below read mBlacklistStatus as it stands
        // now; the callback updates it only for later openings.
        refreshShieldData("$id")
        val mCirclePop: EasyPopup = EasyPopup.create()
                .setContentView(this, R.layout.pop_view_menu)
                .setFocusAndOutsideEnable(true)
                .apply()
        val tvReport: TextView = mCirclePop.findViewById(R.id.mTvReport)
        val tvBlackList: TextView = mCirclePop.findViewById(R.id.mTvAddBlackList)
        if (isMine) {
            tvReport.text = "禁止评论"
            tvBlackList.text = "删除动态"
        } else {
            tvReport.text = "匿名举报"
            if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                tvBlackList.text = "取消拉黑"
            } else {
                tvBlackList.text = "拉黑"
            }
        }
        // For the post owner this slot sends type 2 and keeps the screen open; for others it opens
        // ReportActivity for the author.
        val tvReportListener = View.OnClickListener {
            mCirclePop.dismiss()
            if (isMine) {
                type = 2
                mViewModel.changeCommunity(dyID.toInt(), type)
            } else {
                startActivity<ReportActivity>("uid" to userid)
            }
        }
        tvReport.setOnClickListener(tvReportListener)
        // For the post owner this slot sends type 1, which closes the screen on success; for
        // others it toggles block state on the server first, and the matching observer then
        // updates RongIMClient.
        val tvBlackListListener = View.OnClickListener {
            mCirclePop.dismiss()
            if (isMine) {
                type = 1
                mViewModel.changeCommunity(dyID.toInt(), type)
            } else {
                if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    mViewModel.removeBlackList(userid)
                } else {
                    mViewModel.addBlackList(userid)
                }
            }
        }
        tvBlackList.setOnClickListener(tvBlackListListener)
        // Anchored to the tapped menu icon with an offset of -30 on one axis.
        mCirclePop.showAtAnchorView(view, 0, 1, -30, 0)
    }

    @SuppressLint("SetTextI18n")
    override fun dataObserver() {
        // Each detail result, including later comment pages, redraws the whole header and reloads
        // the author's block status.
        mViewModel.mDynamicsDetailsData.observe(this, Observer {
            it?.data?.let { d ->
                headpic.loadUrl(this, d.communityInfo.users.avatar)
                userid = "${d.communityInfo.users.id}"
                refreshShieldData(userid)
                isMine = userid == mUid
                mIvSex.setImageResource(if (d.communityInfo.users.sex == 1) R.mipmap.icon_boy else R.mipmap.icon_item_girl)
                mTvNickName.text = d.communityInfo.users.nickname
                mTvTime.text = d.communityInfo.created_at
                mTvContent.text = d.communityInfo.message
                mMyNineGridLayout.setImageUrls(d.communityInfo.pics)
                mIvPraise.setImageResource(if (d.communityInfo.is_zand == 1) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal)
                if (d.communityInfo.is_zand == 1) {
                    mTvPraiseCount.setTextColor(resources.getColor(R.color.text_F7DFAC))
                } else {
                    mTvPraiseCount.setTextColor(resources.getColor(R.color.text_888888))
                }
                mTvPraiseCount.text = "${d.communityInfo.zan_count}"
                // Clears the avatar views and the list before refilling, so repeated loads do not
                // duplicate likers.
                pile_layout.removeAllViews()
                zan_users.clear()
                zan_users.addAll(d.communityInfo.zan_users)
                initPraises(zan_users, pile_layout)
                initRecyclerView(d.communityInfo.commonList)
            }
        })
        // Updates the like count from the displayed text rather than from server data; for example
        // "5" becomes 6 when status is 1 or 4 otherwise. The new count is posted on the
        // praise_dynamics bus with from and pos, so other screens can update the same post.
        mViewModel.mPraise.observe(this, Observer {
            it?.data?.let {
                mIvPraise.setImageResource(if (it.status == 1) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal)
                var num = mTvPraiseCount.text.toString().toInt()
                if (it.status == 1) {
                    num += 1
                    mTvPraiseCount.text = "$num"
                    mTvPraiseCount.setTextColor(resources.getColor(R.color.text_F7DFAC))
                    // Puts the user's own avatar first, matching the pile's left-to-right order.
                    zan_users.add(0, ZanUser(mAvatar, mUid.toInt(), iSex))
                    LiveDataBus.get().with("praise_dynamics").value = PraiseEvent(from, true, pos.toInt(), num)
                } else {
                    num -= 1
                    mTvPraiseCount.text = "$num"
                    mTvPraiseCount.setTextColor(resources.getColor(R.color.text_888888))
                    // Removes the entry equal to a ZanUser built from the same avatar, id and sex
                    // values.
                    zan_users.remove(ZanUser(mAvatar, mUid.toInt(), iSex))
                    LiveDataBus.get().with("praise_dynamics").value = PraiseEvent(from, false, pos.toInt(), num)
                }
                pile_layout.removeAllViews()
                initPraises(zan_users, pile_layout)
            }
        })
        // Shows the server message for either status change; only type 1 ends the activity.
        mViewModel.mChangeCommunity.observe(this, Observer {
            it?.let {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                if (type == 1) {
                    finish()
                }
            }
        })
        // On success the new comment is appended locally instead of reloading, using the 0 id and
        // the current time in seconds since the epoch as its timestamp.
        mViewModel.mComment.observe(this, Observer { it ->
            it?.let {
                // A reply copies the target comment's id, author and author id from adapter data
                // at fPos; a top-level comment stores dyID in that slot and an empty ToUser.
                if (isReply == 1) {
                    mCommentAdapter.data.add(Common(0, sContent, "${System.currentTimeMillis() / 1000L}", FromUser(mAvatar, mUid.toInt(), mNickName), mUid.toInt(), mCommentAdapter.data[fPos].id, ToUser(mCommentAdapter.data[fPos].from_user.avatar, mCommentAdapter.data[fPos].from_user.id, mCommentAdapter.data[fPos].from_user.nickname), mCommentAdapter.data[fPos].from_user_id, isReply))
                } else {
                    mCommentAdapter.data.add(Common(0, sContent, "${System.currentTimeMillis() / 1000L}", FromUser(mAvatar, mUid.toInt(), mNickName), mUid.toInt(), dyID.toInt(), ToUser("", 0, ""), 0, isReply))
                }
                // The header row takes position 0, so the appended row sits at position data.size.
                mCommentAdapter.notifyItemInserted(mCommentAdapter.data.size)
            }
        })
        // The server block change succeeded, so the same change is applied in RongIMClient.
        mViewModel.mRemoveBlackListData.observe(this, Observer { it ->
            it?.let {
                removeFromBlacklist()
            }
        })
        mViewModel.mAddBlackListData.observe(this, Observer {
            it?.let {
                addToBlackList()
            }
        })
    }

    /**
     * Inflates one round avatar per liker, in list order, into the pile; the caller must clear the
     * pile first or avatars accumulate.
     */
    private fun initPraises(urls: ArrayList<ZanUser>, viewGroup: PileLayout) {
        val inflate: LayoutInflater = LayoutInflater.from(this)
        for ((_, i) in urls.withIndex()) {
            val view: RoundImageView = inflate.inflate(R.layout.item_praise, viewGroup, false) as RoundImageView
            view.loadUrl(this@DynamicsDetailActivity, i.avatar)
            viewGroup.addView(view)
        }

    }

    /**
     * An empty page ends both refresh and load-more; on page 1 the data is replaced, and later
     * pages are appended.
     */
    private fun initRecyclerView(list: List<Common>) {
        if (list.isNullOrEmpty()) {
            mSmartRefreshLayout.finishRefresh()
            mCommentAdapter.loadMoreEnd()
        } else {
            if (page == 1) {
                mCommentAdapter.setNewData(list)
                mCommentAdapter.loadMoreComplete()
                mSmartRefreshLayout.finishRefresh()
            } else {
                mCommentAdapter.addData(list)
                mCommentAdapter.loadMoreComplete()
            }
        }
    }

    private fun refreshRvList() {
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getDynamicsDetails(page, dyID.toInt())
    }

    /**
     * Increments before requesting, so after page 1 the request asks for page 2.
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

    override fun onBackPressed() {
        finish()
    }


    /**
     * Caches the RongIMClient block status for userId; onError leaves the previous value in place.
     */
    private fun refreshShieldData(userId: String) {
        RongIMClient.getInstance().getBlacklistStatus(userId, object :
                RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus) {
                mBlacklistStatus = blacklistStatus
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }
        })
    }

    /**
     * Runs after the server removal succeeds, then rereads the status so the next menu shows the
     * right label.
     */
    private fun removeFromBlacklist() {
        RongIMClient.getInstance().removeFromBlacklist(userid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@DynamicsDetailActivity, "取消拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData(userid)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Toast.makeText(this@DynamicsDetailActivity, "取消拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Runs after the server block succeeds, then refreshes mBlacklistStatus the same way.
     */
    private fun addToBlackList() {
        RongIMClient.getInstance().addToBlacklist(userid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@DynamicsDetailActivity, "拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData(userid)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Toast.makeText(this@DynamicsDetailActivity, "拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Confirming opens VipCenterActivity with an empty promoter_user_id.
     */
    private fun showChatLimitDialog() {
        //1，显示对话框
        val dialog = ChatLimitDialog().newInstance("只有会员用户才能评论动态,是否去升级会员？", object : ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View) {
                startActivity<VipCenterActivity>("promoter_user_id" to "")
            }

        })
        dialog.show(supportFragmentManager, "chatLimitDialog")
    }
}
