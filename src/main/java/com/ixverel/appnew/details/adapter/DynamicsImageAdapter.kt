/*
 * Binds each string item as an image address: the item layout must contain mPhotoView, which
 * loadPersonalUrl fills from the string, and a null holder or item leaves the row unbound.
 */
package com.ixverel.appnew.details.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadPersonalUrl

class DynamicsImageAdapter(
    layoutId: Int,
    listData: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper == null || item == null) return

        loadPersonalUrl(
            helper.getView(R.id.mPhotoView),
            mContext,
            item
        )
    }
}
