/*
 * Shows each Photo's content as an image in the item's mPhotoView through loadPersonalUrl,
 * ignoring the Photo's type and other fields; a null holder or item leaves the row unbound.
 */
package com.ixverel.appnew.details.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadPersonalUrl
import com.ixverel.appnew.home.rsp.Photo

/**
 * 我的图片
 */
class MineImageAdapter(
    layoutId: Int,
    listData: List<Photo>?
) : BaseQuickAdapter<Photo, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: Photo?) {
        if (helper == null || item == null) return

        loadPersonalUrl(
            helper.getView(R.id.mPhotoView),
            mContext,
            item.content
        )
    }
}
