/*
 * Binds each CoinBean recharge package as a row that shows its name and its price prefixed with "¥
 * ", so a price of 6 reads "¥ 6".
 */
package com.ixverel.appnew.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.mine.rsp.CoinBean

class RechargeComboAdapter(layoutId: Int, listData: MutableList<CoinBean>?) : BaseQuickAdapter<CoinBean, BaseViewHolder>(layoutId, listData){


    override fun convert(helper: BaseViewHolder?, item: CoinBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTvrechargeCount, item.name)
            .setText(R.id.mTvrechargePrice, "¥ " + item.price)
    }
}
