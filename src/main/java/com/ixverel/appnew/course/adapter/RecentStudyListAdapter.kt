/*
 * Binds each recently studied course to a row: its cover and name, second_txt in the status slot,
 * and a price or free label. The name is drawn by TagTextView with type_txt as its tag.
 */
package com.ixverel.appnew.course.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.rsp.RecentStudyCourseItem

class RecentStudyListAdapter(layoutId: Int, listData: List<RecentStudyCourseItem>?) :
    BaseQuickAdapter<RecentStudyCourseItem, BaseViewHolder>(layoutId, listData) {

    /**
     * Reused across binds; it is cleared first, so it never carries an earlier row's tag.
     */
    private val tags: ArrayList<String> = ArrayList<String>()

    override fun convert(helper: BaseViewHolder?, item: RecentStudyCourseItem?) {
        if (helper != null && item != null) {
            val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
            loadBigPicUrl(mRivPic, mContext, item.img_url)
            helper.setText(R.id.mTvCourseName, item.name)
                .setText(R.id.mIvPlayingStatus,item.second_txt)
                .setText(
                    R.id.mTvPrice,
                    when {
                        // Only an is_free of exactly 0 shows a price; for example, price 49 gives
                        // ¥49. Every other value, including unexpected ones such as 2, shows the
                        // free label.
                        item.is_free == 0 -> "¥"+item.price
                        else -> "免费"
                    }
                )
            tags.clear()
            tags.add(item.type_txt)
            // This runs after the plain setText on mTvCourseName, so the tagged rendering is
            // applied last.
            val tvCourseName = helper.getView<TagTextView>(R.id.mTvCourseName) as TagTextView
            tvCourseName.setContentAndTag(item.name, tags)

        }
    }

}
