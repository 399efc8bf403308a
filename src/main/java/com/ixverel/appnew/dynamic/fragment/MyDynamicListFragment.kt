package com.ixverel.appnew.dynamic.fragment

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.dynamic.DynamicsDetailActivity
import com.ixverel.appnew.dynamic.DynamicsMessageActivity
import com.ixverel.appnew.dynamic.adapter.MyDynamicsAdapter
import com.ixverel.appnew.dynamic.model.MyDynamicsViewModel
import com.ixverel.appnew.dynamic.rsp.Common
import com.ixverel.appnew.dynamic.rsp.DynamicsBean
import com.ixverel.appnew.dynamic.rsp.FromUser
import com.ixverel.appnew.dynamic.rsp.ToUser
import com.ixverel.appnew.event.PraiseEvent
import com.ixverel.appnew.rxdialog.CommentDialog
import com.zyyoona7.popup.EasyPopup

import org.jetbrains.anko.startActivity

/**
 * Decs        : 动态列表fragment
 */
class MyDynamicListFragment : LifecycleFragment<MyDynamicsViewModel>(), BaseQuickAdapter.RequestLoadMoreListener,
    OnRefreshListener {

    private val mMyDynamicsAdapter: MyDynamicsAdapter by lazy {
        MyDynamicsAdapter(R.layout.item_my_dynamics, null)
    }

    var pos: Int = 0
    private var praiseId: Int = 0
    var fPos: Int = 0
    var cPos: Int = 0
    var page: Int = 1
    var type: Int = 1
    var sContent: String = ""
    var stoUserNickName: String = ""
    var isReply = 1
    override fun getLayoutId(): Int = R.layout.fragment_my_dynamic_list

    override fun initView() {
        super.initView()
        view!!.findViewById<RecyclerView>(R.id.mRvDynamics).layoutManager = LinearLayoutManager(activity)
        // Paging comes from the adapter's load-more listener; the refresh layout only handles
        // pull-to-refresh.
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setEnableLoadMore(false)
        // Blocks touches on the list while refreshing, so rows are not clicked while page 1
        // replaces the data.
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setDisableContentWhenRefresh(true)
        // RecyclerView.Adapter rejects this call once observers are registered, so it must come
        // before the adapter is attached in initData.
        mMyDynamicsAdapter.setHasStableIds(true)
    }

    override fun initData() {
        // Set before the adapter is attached, so an empty first page shows this view.
        mMyDynamicsAdapter.emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_data_dynamics, null)
        view!!.findViewById<RecyclerView>(R.id.mRvDynamics).adapter = mMyDynamicsAdapter
        refreshRvList()
    }

    override fun initEvent() {
        mMyDynamicsAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.mRvDynamics))
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).setOnRefreshListener(this)
        mMyDynamicsAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // pos is shared with the mPraise and mChangeCommunity observers, which run when
                // the response arrives. Another click before then changes which row they update.
                pos = position
                fPos = position
                when (view.id) {
                    R.id.mLlcPraise -> {
                        praiseId = mMyDynamicsAdapter.data[position].id
                        mViewModel.praise(praiseId)
                    }
                    R.id.mLlcComment -> showCommentDialog(
                        "",
                        mMyDynamicsAdapter.data[position].id,
                        "",
                        ""
                    )
                }
                when (view.id) {
                    R.id.mIvSet -> initSetPopWindow(
                        view,
                        mMyDynamicsAdapter.data[position].id
                    )
                }
            }

        })
        mMyDynamicsAdapter.setOnItemClickListener { adapter, view, position ->
            requireActivity().startActivity<DynamicsDetailActivity>(
                "id" to "${mMyDynamicsAdapter.data[position].id}",
                "pos" to "$position",
                "from" to "2"
            )
        }
        mMyDynamicsAdapter.setOnCommentClickListener(object : MyDynamicsAdapter.OnCommentClickListener {
            override fun onCommentClick(view: View, position: Int, pos: Int) {
                // Replying to your own comment is not offered; the click is ignored when the
                // comment's author is the current user.
                if (sUid.toInt() != mMyDynamicsAdapter.data[position].commonList[pos].from_user_id) {
                    // fPos and cPos are read later by the mComment observer to find the row and
                    // the replied-to comment, so they must be set before the dialog sends.
                    fPos = position
                    cPos = pos
                    showCommentDialog(
                        mMyDynamicsAdapter.data[position].commonList[pos].from_user.nickname,
                        mMyDynamicsAdapter.data[position].id,
                        mMyDynamicsAdapter.data[position].commonList[pos].id.toString(),
                        mMyDynamicsAdapter.data[position].commonList[pos].from_user_id.toString()
                    )
                }
            }

            override fun onPraiseIconClick(view: View?, position: Int, pos: Int) {
                // Your own profile and profiles of the same sex cannot be opened; only other users
                // reach PersonalActivity.
                if (mMyDynamicsAdapter.data[position].zan_users[pos].id == sUid.toInt()) {
                    Toast.makeText(requireActivity(), "自己不能查看自己的资料", Toast.LENGTH_SHORT).show()
                } else if (iSex == mMyDynamicsAdapter.data[position].zan_users[pos].sex) {
                    Toast.makeText(
                        requireActivity(), "同性之间不能互相查看资料",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    requireActivity().startActivity<PersonalActivity>(
                        "uid" to "${mMyDynamicsAdapter.data[position].zan_users[pos].id}"
                    )
                }
            }

        })
        view!!.findViewById<LinearLayoutCompat>(R.id.mLLcNotify).setOnClickListener {
            // The message screen is opened only after the clear request answers, in the
            // mclearUnreadMessage observer.
            mViewModel.clearUnreadMessage()
        }
    }

    private fun showCommentDialog(toUserNickName: String, dyID: Int, comment_id: String, to_user_id: String) {
        // The hint "回复nickname:" is shown only when replying; a top-level comment gets an empty
        // hint.
        val dialog = CommentDialog().newInstance(if (to_user_id.isNotEmpty()) "回复$toUserNickName:" else "", object :
            CommentDialog.YesNoCallback {
            override fun send(view: View, content: String) {
                stoUserNickName = toUserNickName
                // 1 marks a reply to a comment, 0 a top-level comment. Stored with the content and
                // nickname for the mComment observer.
                isReply = if (to_user_id.isNotEmpty()) 1 else 0
                sContent = content
                mViewModel.comment(dyID, content, comment_id, to_user_id)
            }
        })
        dialog.show(childFragmentManager, "comment")
    }

    private fun initSetPopWindow(view: View, id: Int) {
        val mCirclePop = EasyPopup.create().setContentView(activity, R.layout.pop_view_menu)
            .setFocusAndOutsideEnable(true).apply()

        val mTvReport = mCirclePop.findViewById<TextView>(R.id.mTvReport)
        val mTvAddBlackList = mCirclePop.findViewById<TextView>(R.id.mTvAddBlackList)
        // The shared menu layout is reused, with its two entries relabelled as disable-comments
        // and delete-post.
        mTvReport.text = "禁止评论"
        mTvAddBlackList.text = "删除动态"
        mTvReport.setOnClickListener {
            mCirclePop.dismiss()
            // type is stored before the request because the mChangeCommunity observer reads it: 1
            // removes row pos, anything else only shows the message.
            type = 2
            mViewModel.changeCommunity(id, type)
        }

        mTvAddBlackList.setOnClickListener {
            mCirclePop.dismiss()
            type = 1
            mViewModel.changeCommunity(id, type)
        }
        mCirclePop.showAtAnchorView(view, 0, 1, -30, 0)
    }

    override fun dataObserver() {
        LiveDataBus.get().with("praise_dynamics").observe(this as LifecycleOwner, Observer {
            val data = it as PraiseEvent
            // from 2 matches the "from" extra passed to DynamicsDetailActivity. data.pos is the
            // position sent with it, so that screen's praise change is mirrored here.
            if (data.from == 2) {
                (mMyDynamicsAdapter.getViewByPosition(data.pos, R.id.mTvPraiseCount) as? TextView)?.text =
                    data.count.toString()
                mMyDynamicsAdapter.data[data.pos].zan_count = data.count
                if (data.isPraise) {
                    (mMyDynamicsAdapter.getViewByPosition(data.pos, R.id.mTvPraiseCount) as? TextView)
                        ?.setTextColor(
                            resources.getColor(R.color.text_F7DFAC)
                        )
                    (mMyDynamicsAdapter.getViewByPosition(data.pos, R.id.mIvPraise) as? ImageView)?.setImageResource(
                        R.mipmap.icon_praise_selected
                    )
                } else {
                    (mMyDynamicsAdapter.getViewByPosition(data.pos, R.id.mTvPraiseCount) as? TextView)
                        ?.setTextColor(
                            resources.getColor(R.color.text_888888)
                        )
                    (mMyDynamicsAdapter.getViewByPosition(data.pos, R.id.mIvPraise) as? ImageView)?.setImageResource(
                        R.mipmap.icon_praise_normal
                    )
                }
            }
        })
        LiveDataBus.get().with("publish_dynamics").observe(this, Observer {
            refreshRvList()
        })
        mViewModel.mclearUnreadMessage.observe(this, Observer {
            it?.run {
                requireActivity().startActivity<DynamicsMessageActivity>()
            }
        })
        mViewModel.mPraise.observe(this, Observer {
            it?.run {
                this.data?.run {
                    // status 1 means the post is now praised: count up and highlight. Any other
                    // status counts down and resets the icon.
                    val pos = mMyDynamicsAdapter.data.indexOfFirst { it.id == praiseId }
                    if (pos < 0) return@run
                    if (status == 1) {
                        mMyDynamicsAdapter.data[pos].zan_count++
                        val count = mMyDynamicsAdapter.data[pos].zan_count
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.text =
                            count.toString()
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)
                            ?.setTextColor(
                                resources.getColor(R.color.text_F7DFAC)
                            )
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mIvPraise) as? ImageView)?.setImageResource(
                            R.mipmap.icon_praise_selected
                        )
                    } else {
                        mMyDynamicsAdapter.data[pos].zan_count--
                        val count = mMyDynamicsAdapter.data[pos].zan_count
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)?.text =
                            count.toString()
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mTvPraiseCount) as? TextView)
                            ?.setTextColor(
                                resources.getColor(R.color.text_888888)
                            )
                        (mMyDynamicsAdapter.getViewByPosition(pos, R.id.mIvPraise) as? ImageView)?.setImageResource(
                            R.mipmap.icon_praise_normal
                        )
                    }
                }
            }
        })

        mViewModel.mMyDynamicsList.observe(this, Observer {
            it?.run {
                this.data?.run {
                    initRecyclerView(list)
                } ?: run {
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
                    mMyDynamicsAdapter.loadMoreComplete()
                }
            }
        })
        mViewModel.mChangeCommunity.observe(this, Observer {
            it?.run {
                if (type == 1) {
                    mMyDynamicsAdapter.remove(pos)
                } else {
                    Toast.makeText(requireActivity(), it.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
        mViewModel.mComment.observe(this, Observer {
            it?.run {
                // The new comment is built locally with id 0 and appended, instead of reloading
                // the list. A reply copies its ToUser fields from comment cPos of row fPos.
                mMyDynamicsAdapter.data[fPos].commonList.add(
                    Common(
                        0,
                        sContent,
                        (System.currentTimeMillis() / 1000).toString(),
                        FromUser(sHeadPic, sUid.toInt(), mNickName),
                        sUid.toInt(),
                        mMyDynamicsAdapter.data[fPos].id,
                        if (isReply == 1) ToUser(
                            mMyDynamicsAdapter.data[fPos].commonList[cPos].from_user.avatar,
                            mMyDynamicsAdapter.data[fPos].commonList[cPos].from_user.id,
                            mMyDynamicsAdapter.data[fPos].commonList[cPos].from_user.nickname
                        ) else ToUser("", 0, ""),
                        if (isReply == 1) mMyDynamicsAdapter.data[fPos].commonList[cPos].from_user_id else 0,
                        isReply
                    )
                )
                // Redraws the whole row so its comment list shows the appended entry.
                mMyDynamicsAdapter.notifyItemChanged(fPos)
            }
        })

        mViewModel.mMyCommunityNoticeMessageData.observe(this, Observer {
            it?.run {
                data?.run {
                    // The banner shows only for a positive count, e.g. amount 3 shows "3条新消息";
                    // zero hides it.
                    if (this.amount > 0) {
                        view!!.findViewById<TextView>(R.id.mTvNotifyCount).text = "${amount}条新消息"
                        loadUrl(
                            view!!.findViewById<RoundImageView>(R.id.mRivNotifyPic),
                            activity,
                            avatar
                        )
                        view!!.findViewById<LinearLayoutCompat>(R.id.mLLcNotify).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayoutCompat>(R.id.mLLcNotify).visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun initRecyclerView(list: List<DynamicsBean>) {
        // An empty page ends load-more for good and closes any pending refresh; an empty page 1
        // also clears the old rows.
        if (list.isEmpty()) {
            if (page == 1) mMyDynamicsAdapter.setNewData(null)
            view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
            mMyDynamicsAdapter.loadMoreEnd()
        } else {
            // Page 1 replaces the data (refresh); later pages are appended.
            if (page == 1) {
                mMyDynamicsAdapter.setNewData(list)
                mMyDynamicsAdapter.loadMoreComplete()
                view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh()
            } else {
                mMyDynamicsAdapter.addData(list)
                mMyDynamicsAdapter.loadMoreComplete()
            }
        }
    }

    override fun onLoadMoreRequested() {
        // page is incremented before the request and stays incremented, so the next load asks for
        // the following page.
        getList(++page)
    }

    private fun getList(page: Int) {
        mViewModel.getMyDynamicsList(page)
    }

    private fun refreshRvList() {
        // Resetting to page 1 makes initRecyclerView replace rather than append. The unread-notice
        // count is reloaded on every refresh too.
        page = 1
        getList(page)
        mViewModel.getMyCommunityNoticeMessage()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshRvList()
    }

    override fun reLoad() {
        refreshRvList()
    }
}
