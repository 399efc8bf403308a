/*
 * Fills the personal album grid, showing at most eight Photo tiles. Each tile's look depends on
 * type: 1 loads content with loadUrl, 2 loads it with loadPersonalBgUrl under an icon_burned flag,
 * and any other value shows a white image with icon_hasbeenburned. When there are more photos, the
 * eighth tile carries a "+N" badge counting the hidden rest.
 */
package com.ixverel.appnew.details.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadPersonalBgUrl
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.home.rsp.Photo

/**
 * 个人主页相册adapter
 */
class PersonalPicAdapter(
    layoutId: Int,
    listData: List<Photo>?
) : BaseQuickAdapter<Photo, BaseViewHolder>(layoutId, listData) {

    /**
     * Exposed as a plain Java field; a long press on any tile sets it true, and nothing in this
     * class resets it.
     */
    @JvmField
    var isEdit: Boolean = false

    override fun convert(helper: BaseViewHolder?, item: Photo?) {
        if (helper == null || item == null) return

        helper.setVisible(R.id.mTvIsReal, item.is_real == 1)

        if (item.type == 1) {
            loadUrl(helper.getView<View>(R.id.mIvPic) as ImageView, mContext, item.content)
            helper.setVisible(R.id.mRealtimeBlurView, false)
            helper.setVisible(R.id.mIvFireFlag, false)
        } else if (item.type == 2) {
            loadPersonalBgUrl(helper.getView<View>(R.id.mIvPic) as ImageView, mContext, item.content)
            helper.setVisible(R.id.mRealtimeBlurView, false)
            helper.setVisible(R.id.mIvFireFlag, true)
            helper.setBackgroundRes(R.id.mIvFireFlag, R.mipmap.icon_burned)
        } else {
            helper.getView<RoundImageView>(R.id.mIvPic).setImageResource(R.color.white)
            helper.setVisible(R.id.mRealtimeBlurView, false)
            helper.setVisible(R.id.mIvFireFlag, true)
            helper.setBackgroundRes(R.id.mIvFireFlag, R.mipmap.icon_hasbeenburned)
        }

        // With 11 photos the tile at position 7, the eighth and last one shown, gets "+3". Every
        // other tile hides the badge, which also clears it on recycled views.
        if (getData().size > 8 && helper.adapterPosition == 7) {
            helper.setVisible(R.id.mTvCount, true)
                .setText(R.id.mTvCount, "+" + (getData().size - 8))
        } else {
            helper.setVisible(R.id.mTvCount, false)
        }

        helper.itemView.setOnLongClickListener {
            isEdit =  true
            true
        }

    }


    override fun getItemCount(): Int {
        if (data.size > 8) {
            return 8
        } else {
            return data.size
        }
    }


}
