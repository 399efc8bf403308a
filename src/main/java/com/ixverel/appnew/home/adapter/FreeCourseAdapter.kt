/*
 * Binds each FreeCourse to a list row. The picture loads from img_url, the study count and price
 * are formatted into text, a flag icon is chosen, and the name is shown with one tag taken from
 * type_txt.
 */
package com.ixverel.appnew.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.home.rsp.FreeCourse

class FreeCourseAdapter(layoutId: Int, listData: MutableList<FreeCourse>?)
    : BaseQuickAdapter<FreeCourse, BaseViewHolder>(layoutId, listData) {
    private val tags = ArrayList<String>()
    override fun convert(helper: BaseViewHolder?, item: FreeCourse?) {
        if (helper != null && item != null) {
            loadBigPicUrl(helper.getView(R.id.mRivPic), mContext, item.img_url)
            helper.setText(R.id.mTvStudyCount, "${item.learn_amount}人在学")
                    .setText(R.id.mTvMoney, "¥${item.price}")
            // Only the exact string "新" selects icon_new; any other flag value, null included,
            // falls through to icon_hot.
            helper.setImageResource(R.id.mIvFlag, if (item.flag == "新") R.mipmap.icon_new else R.mipmap.icon_hot)
            tags.clear()
            tags.add(item.type_txt)
            helper.getView<TagTextView>(R.id.mTvCourseName).setContentAndTag(item.name, tags)
        }
    }
}
