/*
 * Binds one post row in a feed: author avatar, name, time, text, like count, sex-based badge icons
 * and a picture grid. The like icon and count color then follow the liked flag. Taps on the avatar
 * area, comment, like and mLlcMenu are registered as child clicks for the host's child-click
 * listener, and each row's id is its position.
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

class DynamicsAdapter(layoutId: Int, data: MutableList<DynamicsListBean>?) :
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
        // Both branches set a color explicitly, so a recycled view never keeps the previous row's
        // count color; 1 means liked, anything else uses the grey.
        if (item.is_zand == 1) {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_F7DFAC))
        } else {
            helper.getView<TextView>(R.id.mTvPraiseCount)
                .setTextColor(mContext.resources.getColor(R.color.text_888888))
        }

        helper.addOnClickListener(R.id.mRlHeadPic)
            .addOnClickListener(R.id.mLlcComment)
            .addOnClickListener(R.id.mLlcPraise)
            .addOnClickListener(R.id.mLlcMenu)
    }

    fun notifyData(position: Int) {
    }

    /**
     * The id is the row index, so it follows the position, not the item bound there.
     */
    override fun getItemId(position: Int) = position.toLong()
}
