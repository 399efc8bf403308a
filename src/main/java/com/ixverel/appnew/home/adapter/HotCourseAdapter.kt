/*
 * Binds each HotCourseBean to a list row the same way as the free-course rows, but without the
 * flag icon: the picture comes from img_url, the count and price are set as text, and the name is
 * shown with one type_txt tag.
 */
package com.ixverel.appnew.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.TagTextView
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.home.rsp.HotCourseBean

class HotCourseAdapter(layoutId: Int, listData: MutableList<HotCourseBean>?)
    : BaseQuickAdapter<HotCourseBean, BaseViewHolder>(layoutId, listData) {
    private val tags = ArrayList<String>()
    override fun convert(helper: BaseViewHolder?, item: HotCourseBean?) {
        if (helper != null && item != null) {
            loadBigPicUrl(helper.getView(R.id.mRivPic), mContext, item.img_url)
            helper.setText(R.id.mTvStudyCount, "${item.learn_amount}人在学")
                    .setText(R.id.mTvMoney, "¥${item.price}")
            // One list is reused for every row and cleared first, so each call passes exactly one
            // tag.
            tags.clear()
            tags.add(item.type_txt)
            helper.getView<TagTextView>(R.id.mTvCourseName).setContentAndTag(item.name, tags)
        }
    }
}
