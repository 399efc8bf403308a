/*
 * Binds TeacherBean items to a cell that shows a large image, course and learner counts, the name,
 * and the tags stacked one per line.
 */
package com.ixverel.appnew.home.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.home.rsp.TeacherBean

class StarTeacherAdapter(layoutId: Int, listData: MutableList<TeacherBean>?) :
    BaseQuickAdapter<TeacherBean, BaseViewHolder>(layoutId, listData) {

    /**
     * Every convert call shares this buffer, so it must be emptied after each use or tags would
     * pile up across items.
     */
    val buffer = StringBuffer()

    override fun convert(helper: BaseViewHolder?, item: TeacherBean?) {
        if (null == helper || null == item) {
            return
        }
        helper.getView<ImageView>(R.id.mIvPic).loadBigPicUrl(mContext,item.fg_img)
        helper.setText(R.id.mTvLearn, "已开" + item.push_amount + "课 " + item.learn_amount + "人学习")
                .setText(R.id.mTvName, item.name)

        // Tags ["a","b"] give "#a\n#b\n"; an empty tag list gives empty text.
        for (i in 0..(item.tags.size - 1)) {
            buffer.append("#" + item.tags.get(i) + "\n")
        }
        helper.setText(R.id.mTvTags, buffer.toString())
        buffer.setLength(0)
    }
}
