/*
 * Shows one user's posts in a paged list with pull-to-refresh, load-more, likes, comments, and a
 * report or block menu. initView reads the target uid, initData attaches the adapter and asks the
 * view model for page 1, and results come back through the LiveData observers in dataObserver,
 * which update the adapter. The row tapped last is stored in fPos, and the like, comment and block
 * observers all act on that row, so they assume no other row was tapped before their request
 * returned. Blocking runs in two steps: the view model call succeeds first, then the RongIM
 * blacklist is updated and the cached status is read again.
 */
package com.ixverel.appnew.dynamic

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
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.adapter.OtherDynamicsAdapter
import com.ixverel.appnew.dynamic.model.HerDynamicsViewModel
import com.ixverel.appnew.dynamic.rsp.Common
import com.ixverel.appnew.dynamic.rsp.FromUser
import com.ixverel.appnew.dynamic.rsp.OtherDynamicsBean
import com.ixverel.appnew.dynamic.rsp.ToUser
import com.ixverel.appnew.event.PraiseEvent
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.rxdialog.CommentDialog
import com.zyyoona7.popup.EasyPopup

import io.rong.imlib.RongIMClient

import kotlinx.android.synthetic.main.activity_her_dynamics.*

import org.jetbrains.anko.startActivity

class HerDynamicsActivity : LifecycleActivity<HerDynamicsViewModel>() ,OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Page number of the last list request; 1 means the response replaces the list rather than
     * appending to it.
     */
    var page = 1
    /**
     * Must be numeric, because getList converts it with toInt, which throws on any other text.
     */
    var uid:String = ""

    /**
     * 点击的位置
     */
    var fPos:Int = 0
    /**
     * Index in the tapped post's commonList of the comment being replied to; the comment observer
     * reads it only when isReply is 1.
     */
    var cPos:Int = 0

    /**
     * These three fields hold the pending comment between send and the mComment response, since
     * the observer has no other access to them.
     */
    var stoUserNickName = ""
    var isReply = 1
    var sContent = ""

    var mList = arrayListOf<String>()

    val mDynamicsAdapter by lazy {
        OtherDynamicsAdapter(R.layout.item_dynamics,null)
    }

    override fun initView() {
        super.initView()
        // The intent must carry "uid"; the value is assigned to a non-null String, so a missing
        // extra throws here.
        uid = intent.getStringExtra("uid")
        // Paging comes from the adapter's load-more listener set in initEvent, not from the
        // refresh layout.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mRvDynamics.layoutManager = LinearLayoutManager(this)
        (mRvDynamics.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        mDynamicsAdapter.setHasStableIds(true)
        mTvTitle.text = if (iSex == 1) "她的动态" else "他的动态"
    }

    override fun initData() {
        mDynamicsAdapter.emptyView = LayoutInflater.from(this)
            .inflate(R.layout.empty_data_dynamics,null)
        mRvDynamics.adapter = mDynamicsAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        mDynamicsAdapter.setOnLoadMoreListener(this,mRvDynamics)

        mSmartRefreshLayout.setOnRefreshListener(this)

        // fPos is saved before any branch so the async like, comment and block responses can find
        // the row they belong to.
        mDynamicsAdapter.setOnItemChildClickListener { _, view, i ->
            this.fPos = i
            when(view.id){
                R.id.mLlcPraise->{
                    mViewModel.praise(mDynamicsAdapter.data[i].id)
                }

                R.id.mIvComment->{
                    showCommentDialog("",mDynamicsAdapter.data[i].id)
                }

                R.id.mRlHeadPic->{
                    startActivity<PersonalActivity>("uid" to "${mDynamicsAdapter.data[i].users.id}")
                }

                R.id.mIvMenu->{
                    clickView = view
                    initSetPopWindow(view, "${mDynamicsAdapter.data[i].user_id}")
                }
            }
        }

        // "pos" and "from" = "4" let the detail screen report like changes back; the
        // praise_dynamics handler below accepts only events with from equal to 4.
        mDynamicsAdapter.setOnItemClickListener { _, _, i ->
            startActivity<DynamicsDetailActivity>(
                "id" to "${mDynamicsAdapter.data[i].id}",
                "pos" to "$i",
                "from" to "4"
            )
        }
    }

    private var clickView:View? = null
    private var mBlacklistStatus: RongIMClient.BlacklistStatus? = null

    private fun initSetPopWindow(clickView:View,blackUserId:String) {

        // The status is cleared here; the menu is shown once this user's status lookup returns.
        mBlacklistStatus = null
        val mCirclePop = EasyPopup.create()
            .setContentView(this, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true)
            .apply()
        val view2 = mCirclePop.findViewById<TextView>(R.id.mTvReport)
        val view4 = mCirclePop.findViewById<TextView>(R.id.mTvAddBlackList)
        // Until the status lookup below returns, the label shows "拉黑" (block).
        if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
            view4.text = "取消拉黑"
        } else {
            view4.text = "拉黑"
        }

        view2.setOnClickListener {
            mCirclePop.dismiss()
            startActivity<ReportActivity>(
                "uid" to blackUserId
            )
        }

        // Picks unblock or block from the status cached by the lookup, so the action matches the
        // label shown.
        view4.setOnClickListener {
            mCirclePop.dismiss()
            if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
               mViewModel.removeBlackList(blackUserId)
            } else {
               mViewModel.addBlackList(blackUserId)
            }
        }

        // The popup is shown in both callbacks, so a failed lookup still opens the menu with the
        // block option. The isFinishing check keeps it from being attached to a closing window.
        RongIMClient.getInstance().getBlacklistStatus(blackUserId, object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus) {
                mBlacklistStatus = blacklistStatus
                if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                    view4.text = "取消拉黑"
                }
                if (!isFinishing) mCirclePop.showAtAnchorView(clickView, 0, 1, -30, 0)
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                if (!isFinishing) mCirclePop.showAtAnchorView(clickView, 0, 1, -30, 0)
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * With the default empty toUserId the comment counts as a top-level comment (isReply 0); a
     * non-empty toUserId marks it as a reply.
     */
    private fun showCommentDialog(toUserNickName:String,dyId:Int,commentId:String = "",toUserId:String = "") {
        CommentDialog().newInstance("",
            object : CommentDialog.YesNoCallback {
                override fun send(view: View, content: String) {
                    stoUserNickName = toUserNickName
                    isReply = if (toUserId.isNotEmpty()) 1 else 0
                    sContent = content
                    mViewModel.comment(dyId, content,commentId,toUserId)
                }
            }).show(supportFragmentManager, "comment")
    }

    /**
     * 刷新页面
     */
    private fun refreshRvList() {
        // Resetting to 1 makes initRecyclerView replace the list instead of appending.
        page = 1
        getList(page)
    }

    private fun getList(page: Int) {
        mViewModel.getOtherDynamicsList(page,uid.toInt())
    }

    override fun onLoadMoreRequested() {
        // The page is advanced before the request, so initRecyclerView sees page greater than 1
        // and appends.
        page++
        getList(page)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun reLoad() {
        refreshRvList()
    }

    override fun dataObserver() {

        // A response without data only stops the refresh and load-more indicators, which would
        // otherwise keep spinning.
        mViewModel.mOtherDynamicsListData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    initRecyclerView(list)
                } ?: run {
                    mSmartRefreshLayout.finishRefresh()
                    mDynamicsAdapter.loadMoreComplete()
                }
            }
        })

        mViewModel.mPraise.observe(this, Observer {
            it?.apply {
                data?.apply {
                    // Status 1 means the post is now liked. For example, zan_count 5 becomes 6,
                    // and the count text, colour and icon are updated in place. getViewByPosition
                    // returns null for off-screen rows, so in that case only the model changes,
                    // and the row shows the new value when it is bound again.
                    if (status == 1){
                        val count = mDynamicsAdapter.data[fPos].zan_count+1
                        mDynamicsAdapter.data[fPos].zan_count = count
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mTvPraiseCount) as? TextView)?.text = count.toString()
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mTvPraiseCount) as? TextView)
                            ?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mIvPraise) as? ImageView)
                            ?.setImageResource(R.mipmap.icon_praise_selected)
                    }else{
                        val count = mDynamicsAdapter.data[fPos].zan_count-1
                        mDynamicsAdapter.data[fPos].zan_count = count
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mTvPraiseCount) as? TextView)?.text = count.toString()
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mTvPraiseCount) as? TextView)
                            ?.setTextColor(resources.getColor(R.color.text_888888))
                        (mDynamicsAdapter.getViewByPosition(fPos,R.id.mIvPraise) as? ImageView)
                            ?.setImageResource(R.mipmap.icon_praise_normal)
                    }
                }
            }
        })

        mViewModel.mComment.observe(this, Observer {
            it?.apply {
                // Adds the new comment locally instead of reloading the list. The timestamp is in
                // seconds, and when it is a reply the target user comes from commonList[cPos].
                mDynamicsAdapter.data[fPos].commonList.add(
                    Common(0,sContent,"${System.currentTimeMillis()/1000}",
                        FromUser(mAvatar,mUid.toInt(),mNickName),mUid.toInt(),
                        mDynamicsAdapter.data[fPos].id, if (isReply == 1) ToUser(
                            mDynamicsAdapter.data[fPos].commonList[cPos].from_user.avatar,
                            mDynamicsAdapter.data[fPos].commonList[cPos].from_user.id,
                            mDynamicsAdapter.data[fPos].commonList[cPos].from_user.nickname) else ToUser("", 0, ""),
                        if (isReply == 1) mDynamicsAdapter.data[fPos].commonList[cPos].from_user_id else 0,
                        isReply
                    )
                )
                // Rebinds only the commented row so it shows the appended comment.
                mDynamicsAdapter.notifyItemChanged(fPos)
            }
        })

        mViewModel.mRemoveBlackListData.observe(this, Observer {
            it?.apply {
                // Runs only after the view model reports success; the RongIM blacklist change
                // comes second.
                removeFromBlacklist()
            }
        })

        mViewModel.mAddBlackListData.observe(this, Observer {
            it?.apply {
                addToBlackList()
            }
        })

        //点赞或取消点赞
        LiveDataBus.get().with("praise_dynamics").observe(this, Observer{
            // The bus carries untyped values, so this cast throws if another sender posts
            // something other than a PraiseEvent on this key.
            it as PraiseEvent
            if (it.from == 4){
                (mDynamicsAdapter.getViewByPosition(it.pos,R.id.mTvPraiseCount) as? TextView)?.text = it.count.toString()
                // The count is written to the model as well as the view, so the row stays correct
                // after it is recycled.
                mDynamicsAdapter.data[it.pos].zan_count = it.count
                if (it.isPraise){
                    (mDynamicsAdapter.getViewByPosition(it.pos,R.id.mTvPraiseCount) as? TextView)
                        ?.setTextColor(resources.getColor(R.color.text_F7DFAC))
                    (mDynamicsAdapter.getViewByPosition(it.pos,R.id.mIvPraise) as? ImageView)
                        ?.setImageResource(R.mipmap.icon_praise_selected)
                }else{
                    (mDynamicsAdapter.getViewByPosition(it.pos,R.id.mTvPraiseCount) as? TextView)
                        ?.setTextColor(resources.getColor(R.color.text_888888))
                    (mDynamicsAdapter.getViewByPosition(it.pos,R.id.mIvPraise) as? ImageView)
                        ?.setImageResource(R.mipmap.icon_praise_normal)
                }
            }
        })
    }


    private fun initRecyclerView(list: List<OtherDynamicsBean>){
        // An empty page ends load-more. On a refresh it leaves the current rows in place, and the
        // empty view appears only if the adapter has no data.
        if (list.isEmpty()){
            mSmartRefreshLayout.finishRefresh()
            mDynamicsAdapter.loadMoreEnd()
        }else{
            if (page == 1){
                mDynamicsAdapter.setNewData(list)
                mDynamicsAdapter.loadMoreComplete()
                //隐藏刷新框
                mSmartRefreshLayout.finishRefresh()
            }else{
                mDynamicsAdapter.addData(list)
                mDynamicsAdapter.loadMoreComplete()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_her_dynamics

    /**
     * 刷新拉黑状态
     */
    private fun refreshShieldData(blackUserId:String) {
        // Only updates the cached status that the block menu reads; a failed lookup keeps the old
        // value.
        RongIMClient.getInstance().getBlacklistStatus(blackUserId, object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus) {
                mBlacklistStatus = blacklistStatus
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {

            }
        })
    }


    /**
     * 取消拉黑
     */
    private fun removeFromBlacklist(){
        // The user id comes from the row at fPos, which is the row whose menu opened the action.
        RongIMClient.getInstance().removeFromBlacklist(
                "${mDynamicsAdapter.data[fPos].user_id}",
                object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        Toast.makeText(this@HerDynamicsActivity, "取消拉黑成功", Toast.LENGTH_SHORT).show()
                        refreshShieldData("${mDynamicsAdapter.data[fPos].user_id}")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        Toast.makeText(
                                this@HerDynamicsActivity,
                                "取消拉黑失败" + errorCode,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                })
    }

    /**
     * 加入黑名单
     */
    private fun addToBlackList(){
        // Like removeFromBlacklist, this reports the result with a toast and then reads the status
        // again so the next menu shows the right label.
        RongIMClient.getInstance().addToBlacklist(
                "${mDynamicsAdapter.data[fPos].user_id}",
                object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        Toast.makeText(this@HerDynamicsActivity, "拉黑成功", Toast.LENGTH_SHORT).show()
                        refreshShieldData("${mDynamicsAdapter.data[fPos].user_id}")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        Toast.makeText(
                                this@HerDynamicsActivity,
                                "拉黑失败" + errorCode,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                })
    }
}
