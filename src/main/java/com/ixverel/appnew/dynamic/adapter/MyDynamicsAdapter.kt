/*
 * Binds one post in a user's own post list, with its comments and likers nested inside. Each bind
 * fills the post fields and shows the comment and liker sections only when their lists are
 * non-empty. It then rebuilds the liker avatar pile and installs a fresh CommentAdapter over the
 * post's comments in an inner RecyclerView. Taps on a comment or a liker avatar go to the listener
 * from setOnCommentClickListener, with the outer row position and the inner index. Comment, like
 * and settings areas are plain child clicks.
 */
package com.ixverel.appnew.dynamic.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.stx.xhb.xbanner.XBannerUtils
import com.ixverel.appnew.R
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.dynamics.FriendsCircleImageLayout
import com.ixverel.appnew.common.dynamics.PileLayout
import com.ixverel.appnew.dynamic.rsp.Common
import com.ixverel.appnew.dynamic.rsp.DynamicsBean
import com.ixverel.appnew.dynamic.rsp.LikeUsers
import java.text.SimpleDateFormat

class MyDynamicsAdapter(layoutId: Int, listData: MutableList<DynamicsBean>?) :
    BaseQuickAdapter<DynamicsBean, BaseViewHolder>(layoutId, listData) {
    /**
     * Stays null until setOnCommentClickListener is called; until then inner comment and avatar
     * taps do nothing because of the safe calls.
     */
    private var onCommentClickListener: OnCommentClickListener? = null
    var list: ArrayList<Common> = ArrayList()
    override fun convert(helper: BaseViewHolder?, item: DynamicsBean?) {
        if (helper == null || item == null) {
            return
        }
        helper.setText(R.id.mTvName, item.users.nickname)
            .setText(R.id.mTvTime, item.created_at)
            .setText(R.id.mTvContent, item.message)
            .setText(R.id.mTvPraiseCount, "" + item.zan_count)
            .setImageResource(
                R.id.mIvPraise,
                if (item.is_zand == 1) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal
            )
        if (item.is_zand == 1) {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_F7DFAC))
        } else {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_888888))
        }
        // An empty list hides its section as GONE; a post with zero comments and three likers
        // shows only the liker row.
        helper.setGone(R.id.mRlComment, if (item.commonList.size == 0) false else true)
        helper.setGone(R.id.mRlPraisepic, if (item.zan_users.size == 0) false else true)
            .getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout)
            .setSpacing(XBannerUtils.dp2px(mContext, 10f))
        helper.getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout).setImageUrls(item.pics)

        // Clearing first matters because holders are reused: without it, avatars from the post
        // previously bound here would remain and new ones would be appended after them.
        helper.getView<PileLayout>(R.id.pile_layout).removeAllViews()
        initPraises(item.zan_users, helper.getView<PileLayout>(R.id.pile_layout))

        helper.getView<RecyclerView>(R.id.mRvComment)
            .layoutManager = FullyLinearLayoutManager(mContext)
        // A new inner adapter is created on every bind over this post's comment list, with
        // load-more turned off for the inner list.
        val commonAdapter = CommentAdapter(R.layout.item_comment, item.commonList)
        commonAdapter.setEnableLoadMore(false)
        helper.getView<RecyclerView>(R.id.mRvComment).adapter = commonAdapter
        // adapterPosition is read at tap time, not bind time, so the outer position stays current
        // after rows above change; i is the comment's index in commonList.
        commonAdapter.setOnItemClickListener { _, view, i ->
            onCommentClickListener?.onCommentClick(view, helper.adapterPosition, i)
        }
        helper.getView<PileLayout>(R.id.pile_layout).setOnItemClickLisenter(object :
            PileLayout.OnItemClickLisenter {
            override fun OnClick(view: View?, index: Int) {
                onCommentClickListener?.onPraiseIconClick(view, helper.adapterPosition, index)
            }

        })

        val mRivHead = helper.getView<ImageView>(R.id.mRIvHeadPic)
        mRivHead.loadUrl(mContext, item.users.avatar)

        helper.addOnClickListener(R.id.mLlcComment)
            .addOnClickListener(R.id.mLlcPraise)
            .addOnClickListener(R.id.mIvSet)
    }


    /**
     * Inflates one RoundImageView per liker without attaching it, loads the avatar, then adds it,
     * so avatars appear in list order; an empty list adds nothing.
     */
    private fun initPraises(data: ArrayList<LikeUsers>, pile_layout: PileLayout) {
        val inflater = LayoutInflater.from(mContext)
        data.forEach { file ->
            val view = inflater.inflate(R.layout.item_praise, pile_layout, false) as RoundImageView
            view.loadUrl(mContext, file.avatar)
            pile_layout.addView(view)
        }
    }

    /**
     * 将毫秒时间戳转换成字符串
     * */
    private fun transToString(time: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(time)
    }

    fun setOnCommentClickListener(onCommentClickListener: OnCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener
    }

    override fun getItemId(position: Int) = position.toLong()

    /**
     * mPos is the outer post row; the third argument is the index within the comment list or the
     * liker list.
     */
    interface OnCommentClickListener {
        fun onCommentClick(view: View, mPos: Int, positon: Int)
        fun onPraiseIconClick(view: View?, mPos: Int, postion: Int)
    }
}
