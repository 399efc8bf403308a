/*
 * Binds each CourseBean to a row: its cover, name and type, a lesson label, and a fixed purchased
 * text in the price slot. The name view is then redrawn by TagTextView with type_txt as its only
 * tag.
 */
package com.ixverel.appnew.course.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.rsp.CourseBean

class MyCourseListAdapter(layoutId: Int, listData: List<CourseBean>?) :
    BaseQuickAdapter<CourseBean, BaseViewHolder>(layoutId, listData) {
    /**
     * Scratch list shared by all rows; it is cleared and refilled on each bind, so it holds one
     * tag at a time.
     */
    private val tags: ArrayList<String> = ArrayList<String>()

    override fun convert(helper: BaseViewHolder?, item: CourseBean?) {
        if (helper != null && item != null) {
            val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
            loadBigPicUrl(mRivPic, mContext, item.img_url)
            helper.setText(R.id.mTvCourseName, item.name)
                .setText(R.id.mTvCourseType, item.type_txt)
                .setText(
                    R.id.mIvPlayingStatus, when {
                        // Only is_all equal to 1 shows a lesson count; for example, total_num 8
                        // gives "全套(8节)". Any other value, including 0, shows second_txt instead.
                        item.is_all == 1 -> "全套(" + item.total_num + "节)"
                        else -> item.second_txt
                    }
                )
                .setText(R.id.mTvPrice, "已购买")

            tags.clear()
            tags.add(item.type_txt)
            val tvCourseName = helper.getView<TagTextView>(R.id.mTvCourseName) as TagTextView
            tvCourseName.setContentAndTag(item.name, tags)


        }
    }

}
