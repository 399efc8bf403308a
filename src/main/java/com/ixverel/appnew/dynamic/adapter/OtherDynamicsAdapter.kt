/*
 * Binds each OtherDynamicsBean into one row of a post feed: author avatar, name, sex icon, time,
 * text, a nine-grid of pictures, a praise icon and count, and a nested list of comments.
 * BaseQuickAdapter calls convert for every bound row. Each row registers its head, comment, praise
 * and menu views as child click targets, so the hosting screen handles them through the base
 * adapter's child-click callback.
 */
package com.ixverel.appnew.dynamic.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.stx.xhb.xbanner.XBannerUtils
import com.ixverel.appnew.R
import com.ixverel.appnew.common.FullyLinearLayoutManager
import com.ixverel.appnew.common.constant.loadHeaderUrl
import com.ixverel.appnew.common.dynamics.FriendsCircleImageLayout
import com.ixverel.appnew.dynamic.rsp.OtherDynamicsBean

class OtherDynamicsAdapter(layoutId: Int, listData: MutableList<OtherDynamicsBean>?) : BaseQuickAdapter<OtherDynamicsBean, BaseViewHolder>(layoutId, listData) {

    private var onCommentClickListener: OnCommentClickListener? = null

    /**
     * Does nothing when the base adapter passes a null holder or item, so that row keeps whatever
     * it showed last.
     */
    override fun convert(helper: BaseViewHolder?, item: OtherDynamicsBean?) {
        if (helper != null && item != null) {
            loadHeaderUrl(helper.getView<ImageView>(R.id.mRIvHeadPic), mContext, item.users.avatar)
            helper.setText(R.id.mTvName, item.users.nickname)
                    .setText(R.id.mTvTime, item.created_at)
                    .setText(R.id.mTvContent, item.message)
                    .setText(R.id.mTvPraiseCount, "${item.zan_count}")
            helper.setImageResource(R.id.mIvSex, if (item.users.sex == 1) R.mipmap.icon_boy else R.mipmap.icon_item_girl)
            // The spacing is converted from 10 dp to pixels before the grid lays out the item's
            // pics.
            helper.getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout).setSpacing(XBannerUtils.dp2px(mContext, 10f))
            helper.getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout).setImageUrls(item.pics)
            // When is_zand equals 1 the row shows the selected praise icon and the F7DFAC count
            // color below; any other value gives the normal icon and the 888888 gray. mIvReal is
            // hidden on every row.
            helper.setImageResource(R.id.mIvPraise, if (item.is_zand == 1) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal)
                    .setGone(R.id.mIvReal, false)
            if (item.is_zand == 1) {
                helper.getView<TextView>(R.id.mTvPraiseCount).setTextColor(mContext.resources.getColor(R.color.text_F7DFAC))
            } else {
                helper.getView<TextView>(R.id.mTvPraiseCount).setTextColor(mContext.resources.getColor(R.color.text_888888))
            }
            // A new layout manager and CommentAdapter are made on each bind, so a recycled row
            // shows the current item's commonList and not the previous item's comments. Load more
            // is off, so the nested list holds only what the bean carries.
            helper.getView<RecyclerView>(R.id.mRvComment).layoutManager = FullyLinearLayoutManager(mContext)
            val commentAdapter = CommentAdapter(R.layout.item_comment, item.commonList)
            commentAdapter.setEnableLoadMore(false)
            helper.getView<RecyclerView>(R.id.mRvComment).adapter = commentAdapter
            // These view ids are what the host's child-click callback receives to tell the head,
            // comment, praise and menu taps apart.
            helper.addOnClickListener(R.id.mRlHeadPic)
                    .addOnClickListener(R.id.mIvComment)
                    .addOnClickListener(R.id.mLlcPraise)
                    .addOnClickListener(R.id.mIvMenu)
        }
    }


    /**
     * Ids equal the row position, so an item that moves to another position gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnCommentClickListener {
        fun onCommentClick(view: View?, mPos: Int, positon: Int)
    }

    fun setOnCommentClickListener(onCommentClickListener: OnCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener
    }


}
