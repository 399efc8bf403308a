/*
 * Binds a post row for a list of posts the user commented on or liked, filling the same fields as
 * DynamicsAdapter. Avatar, name, time, text, like count, sex badges and picture grid are set
 * first. The like icon and count color then reflect the liked flag. The fourth child-click target
 * is mIvMenu rather than mLlcMenu, and row ids equal positions.
 */
package com.ixverel.appnew.dynamic.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.stx.xhb.xbanner.XBannerUtils
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadHeaderUrl
import com.ixverel.appnew.common.dynamics.FriendsCircleImageLayout
import com.ixverel.appnew.home.rsp.DynamicsListBean

class MyCommentPraiseDynamicsAdapter(layoutId: Int, data: MutableList<DynamicsListBean>?) :
    BaseQuickAdapter<DynamicsListBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: DynamicsListBean?) {
        if (helper == null || item == null) {
            return
        }
        val mRivHead = helper.getView<ImageView>(R.id.mRIvHeadPic)
        mRivHead.loadHeaderUrl(mContext, item.users.avatar)
        helper.setText(R.id.mTvName, item.users.nickname)
            .setText(R.id.mTvTime, item.created_at)
            .setText(R.id.mTvContent, item.message)
            .setText(R.id.mTvPraiseCount, "" + item.zan_count)
            .setImageResource(
                R.id.mIvLevel,
                if (item.users.sex == 1) R.mipmap.icon_boy else R.mipmap.icon_item_girl
            )
            .setImageResource(
                R.id.mIvReal,
                if (item.users.sex == 1) R.mipmap.icon_vip else R.mipmap.icon_reallywoman
            )
            .getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout)
            .setSpacing(XBannerUtils.dp2px(mContext, 10f))
        helper.getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout).requestFocus()
        helper.getView<FriendsCircleImageLayout>(R.id.mMyNineGridLayout).setImageUrls(item.pics)
        helper.setImageResource(
            R.id.mIvPraise,
            if (item.is_zand == 1) R.mipmap.icon_praise_selected else R.mipmap.icon_praise_normal
        )
        // Setting the color in both branches keeps a reused holder from showing the last row's
        // color; only is_zand 1 counts as liked.
        if (item.is_zand == 1) {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_F7DFAC))
        } else {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_888888))
        }
        // These ids reach the adapter's child-click listener, which has to tell them apart by view
        // id.
        helper.addOnClickListener(R.id.mRlHeadPic)
            .addOnClickListener(R.id.mLlcComment)
            .addOnClickListener(R.id.mLlcPraise)
            .addOnClickListener(R.id.mIvMenu)
    }

    fun notifyData(position: Int) {
    }

    /**
     * Returns the row index as the id, so the id changes when an item moves to another position.
     */
    override fun getItemId(position: Int) = position.toLong()
}
