/*
 * Binds each Category to a course card: its cover image, a learner count and a ¥-prefixed price.
 * The name is drawn by TagTextView with type_text as its only tag.
 */
package com.ixverel.appnew.course.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.course.rsp.Category

class CourseAdapter(layoutId: Int, listData: List<Category>?) :
    BaseQuickAdapter<Category, BaseViewHolder>(layoutId, listData) {
    /**
     * Shared by all rows; clear() before add() leaves exactly one entry for each bind.
     */
    private val tags: ArrayList<String> = ArrayList<String>()

    override fun convert(helper: BaseViewHolder?, item: Category?) {
        if (helper != null && item != null) {
            val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
           loadBigPicUrl(mRivPic,mContext,item.img_url)
            // learn_amount 120 shows "120人在学".
            helper.setText(R.id.mTvStudyCount,("${item.learn_amount}人在学"))
                .setText(R.id.mTvPrice,("¥"+item.price))
            tags.clear()
            tags.add(item.type_text)
            // Runs after the other fields are set, so the name and its tag are applied last.
            val tvCourseName = helper.getView<TagTextView>(R.id.mTvCourseName)as TagTextView
            tvCourseName.setContentAndTag(item.name,tags)
        }
    }

}
