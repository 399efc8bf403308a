/*
 * Binds one blocked user per row from the nested target of each BlackListBean: nickname, avatar
 * and a badge whose icon and visibility depend on sex. Taps on the cancel-shield view are
 * registered as child clicks, so the host handles them through the adapter's child-click listener.
 */
package com.ixverel.appnew.mine.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.mine.rsp.BlackListBean

class BlackListAdapter(layoutId: Int, listData: MutableList<BlackListBean>?) :
    BaseQuickAdapter<BlackListBean, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: BlackListBean?) {
        if (helper == null || item == null) return
        helper.setText(R.id.mTvNickName, item.target.nickname)
            .setVisible(R.id.mIvReal,item.target.authentication==1)
        val rivPic = helper.getView<ImageView>(R.id.mRIvHeadPic)
        rivPic.loadUrl(mContext, item.target.avatar)
        helper.addOnClickListener(R.id.mTvCancelShield)
        // For sex 1 the badge shows the VIP icon only when is_vip is 1; otherwise it shows only
        // when authentication is 1, and face_authentication chooses between the two real-name
        // icons.
        if (item.target.sex == 1){
            helper.setImageResource(R.id.mIvReal,R.mipmap.icon_vip)
            val mIvReal=helper.getView<ImageView>(R.id.mIvReal)
            mIvReal.setVisibility(if(item.target.is_vip == 1) View.VISIBLE else View.GONE)
        }else{
            val mIvReal=helper.getView<ImageView>(R.id.mIvReal)
            mIvReal.setVisibility(if(item.target.authentication == 1)  View.VISIBLE else View.GONE)
            if (item.target.face_authentication == 1){
                helper.setImageResource(R.id.mIvReal,R.mipmap.icon_reallywoman)
            }else{
                helper.setImageResource(R.id.mIvReal,R.mipmap.icon_real_certification)
            }

        }

    }


}
