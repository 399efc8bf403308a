/*
 * Binds each Menu entry to a cell by loading its icon from img_url and setting its name as the
 * label; nothing else is set per item.
 */
package com.ixverel.appnew.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.home.rsp.Menu

class MenuAdapter(layoutId: Int, listData: MutableList<Menu>?)
    : BaseQuickAdapter<Menu, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: Menu?) {
        if (helper != null && item != null) {
            loadBigPicUrl(helper.getView(R.id.mIvIcon), mContext, item.img_url)
            helper.setText(R.id.mTvText, item.name)
        }
    }
}
