/*
 * Binds each browsing-history entry to a list row: its cover image, name, type, a lesson-count
 * label built from total_num, and a price with a ¥ prefix. The name view is then passed to
 * TagTextView with the type as its tag.
 */
package com.ixverel.appnew.course.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.rsp.BrowsingHistoryItem

class BrowsingHistoryListAdapter(layoutId: Int, listData: List<BrowsingHistoryItem>?) :
    BaseQuickAdapter<BrowsingHistoryItem, BaseViewHolder>(layoutId, listData) {
    /**
     * Scratch list shared by all rows; it is cleared and refilled on each bind, so it holds only
     * the current item's single tag.
     */
    private val tags: ArrayList<String> = ArrayList<String>()

    override fun convert(helper: BaseViewHolder?, item: BrowsingHistoryItem?) {
        if (helper != null && item != null) {
            val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
            loadBigPicUrl(mRivPic, mContext, item.img_url)
            helper.setText(R.id.mTvCourseName, item.name)
                .setText(R.id.mTvCourseType, item.type_txt)
                .setText(R.id.mIvPlayingStatus, "全套(" + item.total_num + "节)")
                .setText(R.id.mTvPrice, "¥" + item.price)
            tags.clear()
            tags.add(item.type_txt)
            // This runs after the plain setText on the same mTvCourseName view, so whatever
            // setContentAndTag sets is applied last.
            val tvCourseName = helper.getView<TagTextView>(R.id.mTvCourseName) as TagTextView
            tvCourseName.setContentAndTag(item.name, tags)
        }
    }
}
