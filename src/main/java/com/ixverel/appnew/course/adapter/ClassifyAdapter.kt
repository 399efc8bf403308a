/*
 * Binds each ColumnB to a row as a text chip. Its outline and text colour depend on isSelect: a
 * gold outline with F7DFAC text when selected, and a grey outline with 888888 text otherwise.
 */
package com.ixverel.appnew.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.course.rsp.ColumnB

class ClassifyAdapter(layoutId: Int, listData: List<ColumnB>?) :
    BaseQuickAdapter<ColumnB, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: ColumnB?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTvText,item.content)
            // Both branches set the background and the colour, because a recycled row would
            // otherwise keep the previous item's selection style.
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.mTvText, R.drawable.btn_gold_line)
                    .setTextColor(R.id.mTvText, mContext.resources.getColor(R.color.text_F7DFAC))
            } else {
                helper.setBackgroundRes(R.id.mTvText, R.drawable.btn_888888_30dp_line)
                    .setTextColor(R.id.mTvText, mContext.resources.getColor(R.color.text_888888))
            }

        }
    }

}
