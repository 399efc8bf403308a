/*
 * Binds each withdrawal record into a row with a fixed title, its time and the coin amount shown
 * as a deduction. The status code is mapped to a label and colour, and every row shows the same
 * avatar taken from Constant.mHeadPic.
 */
package com.ixverel.appnew.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.mine.rsp.WithdrawListBean

class WithdrawRecardAdapter(layoutId: Int,  listData: List<WithdrawListBean>?) : BaseQuickAdapter<WithdrawListBean, BaseViewHolder >(layoutId,  listData) {
    private var mSex : Int by Preference("sex", 1)

    override fun convert(helper: BaseViewHolder?, item: WithdrawListBean?) {
        if (helper != null && item != null) {
            // The amount is always prefixed with a minus sign; for example, coin 50 shows as "-50M
            // 币".
            helper.setText(R.id.mTvName,  "提现")
                .setText(R.id.mTvTime,  item.time)
                .setText(R.id.mTvCount,  "-${item.coin}M 币")
            // Status 0 means in progress and is shown in white, and 1 means arrived and is shown
            // in color_86C083. Any other value, such as 2 or -1, falls to the failure label in
            // color_FB5F61.
            when {
                item.status == 0 -> helper.setText(R.id.mTvStatus,  "提现中").setTextColor(R.id.mTvStatus,  mContext.resources.getColor(R.color.white))
                item.status == 1 -> helper.setText(R.id.mTvStatus,  "已到账").setTextColor(R.id.mTvStatus,  mContext.resources.getColor(R.color.color_86C083))
                else -> helper.setText(R.id.mTvStatus,  "提现失败").setTextColor(R.id.mTvStatus,  mContext.resources.getColor(R.color.color_FB5F61))
            }
            // The avatar comes from the shared Constant.mHeadPic, not from the item, so all rows
            // show the same picture.
            loadUrl(helper.getView(R.id.mRIvHeadPic), mContext, Constant.mHeadPic)
        }
    }
}
