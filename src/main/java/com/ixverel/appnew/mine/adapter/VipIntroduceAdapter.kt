/*
 * Binds each VIP privilege into a row, showing its title and detail text. The row's icon is loaded
 * from icon_url through loadUrl, using the adapter's context.
 */
package com.ixverel.appnew.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.mine.rsp.VipPrivilege

class VipIntroduceAdapter(layoutId: Int,  listData: List<VipPrivilege>?) : BaseQuickAdapter<VipPrivilege, BaseViewHolder>(layoutId,  listData) {

    override fun convert(helper: BaseViewHolder?, item: VipPrivilege?) {
        // A null holder or item leaves the row untouched.
        if (helper != null && item != null) {
            helper.setText(R.id.mTvName,  item.title)
                .setText(R.id.mTvIntro,  item.detail)
            loadUrl(helper.getView(R.id.mRIvIcon), mContext, item.icon_url)
        }
    }

}
