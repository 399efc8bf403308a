/*
 * Binds each Item in a course detail list: its cover, its name, and a type line that joins
 * type_txt and second_txt with a space. It also sets a price label and a playing GIF whose
 * visibility follows isPlaying.
 */
package com.ixverel.appnew.course.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.rsp.Item

class DetailCourseAdapter(layoutId: Int, listData: List<Item>?) :
    BaseQuickAdapter<Item, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: Item?) {
        if (helper != null && item != null) {
            val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
            loadBigPicUrl(mRivPic, mContext, item.img_url)
            helper.setText(R.id.mTvCourseName, item.name)
                .setText(R.id.mTvCourseType, "${item.type_txt} ${item.second_txt}")
                .setText(
                    R.id.mTvPrice, when {
                        item.is_free == 1 -> "免费"
                        item.is_have_auth == 0 -> "¥${item.price}"
                        else -> "已购买"
                    }
                )
            // The GIF is loaded into the view on every bind, whether or not it will be visible.
            Glide.with(mContext).load(R.mipmap.icon_playing_gif).into(helper.getView<ImageView>(R.id.mIvPlayingStatus))
            // Visibility is set on every bind so that a recycled row never keeps another item's
            // playing state.
            helper.setVisible(R.id.mIvPlayingStatus, item.isPlaying)
        }
    }

}
