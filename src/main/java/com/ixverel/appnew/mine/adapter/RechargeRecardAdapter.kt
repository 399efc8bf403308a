/*
 * Binds each CoinListBean recharge record as a row with its description, time and coin amount, for
 * example coin 100 shown as "100M 币".
 */
package com.ixverel.appnew.mine.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.mine.rsp.CoinListBean

class RechargeRecardAdapter(layoutId: Int,listData: MutableList<CoinListBean>?):
    BaseQuickAdapter<CoinListBean, BaseViewHolder>(layoutId, listData){


    override fun convert(helper: BaseViewHolder?, item: CoinListBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTvrechargeCount, item.text)
            .setText(R.id.mTvTime, item.time)
            .setText(R.id.mTvCount, "${item.coin}M 币")
        // Every row loads the same Constant.mHeadPic, not an image from the item, so all rows show
        // that shared picture.
        helper.getView<ImageView>(R.id.mRIvHeadPic).loadUrl(mContext, Constant.mHeadPic)

    }



}
