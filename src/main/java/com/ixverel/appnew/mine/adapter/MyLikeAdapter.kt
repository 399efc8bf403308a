/*
 * Binds one liked user per row from MyLikeListBean: text fields, a sex icon, a follow heart and an
 * avatar loaded through loadUrl. The mIvReal badge follows the same sex-dependent rules as the
 * blacklist rows. Taps on mIvLike are registered as child clicks, so the host can toggle the
 * follow state and refresh the row.
 */
package com.ixverel.appnew.mine.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.mine.rsp.MyLikeListBean

class MyLikeAdapter(layoutId: Int, listData: MutableList<MyLikeListBean>?) :
    BaseQuickAdapter<MyLikeListBean, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: MyLikeListBean?) {
        if (helper == null || item == null) return
        // Age is shown with the 岁 suffix, so an age of 25 reads "25岁".
        helper.setText(R.id.mTvNickName, item.nickname)
            .setText(R.id.mTvMyLikeAge, "${item.age}岁")
            .setText(R.id.mTvMyTrade, item.career)
            .setText(R.id.mTvMyLikeAddress, item.gaode_location)
            .setText(R.id.mTvStatus, item.active_at)
            .setText(R.id.mTvConstellation, item.startSign)
            .setText(R.id.mTvMyLikeHeigh, item.height)
            .addOnClickListener(R.id.mIvLike)
        //1为男
        if (item.sex == 1){
            // For sex 1 the badge is the VIP icon and is visible only when is_vip is 1, for
            // example hidden when is_vip is 0.
            helper.setImageResource(R.id.mIvReal,R.mipmap.icon_vip)
            val mIvReal=helper.getView<ImageView>(R.id.mIvReal)
            mIvReal.setVisibility(if(item.is_vip == 1)  View.VISIBLE else View.GONE)
        }else{
            // For any other sex the badge shows only when authentication is 1, and
            // face_authentication 1 selects the real-woman icon instead of the generic
            // certification icon.
            val mIvReal=helper.getView<ImageView>(R.id.mIvReal)
            mIvReal.setVisibility(if(item.authentication == 1)  View.VISIBLE else View.GONE)
            if (item.face_authentication == 1){
                helper.setImageResource(R.id.mIvReal,R.mipmap.icon_reallywoman)
            }else{
                helper.setImageResource(R.id.mIvReal,R.mipmap.icon_real_certification)
            }

        }

        // Any sex value other than 1, including 0, gets the girl icon.
        helper.getView<ImageView>(R.id.mIvSex).setImageResource(if (item.sex == 1) R.mipmap.icon_boy else R.mipmap.icon_girl)

        // The heart reflects follow as it was at bind time, so after a tap the host has to update
        // the item and rebind the row for the icon to change.
        helper.getView<ImageView>(R.id.mIvLike).setImageResource(if (item.follow == 1) R.mipmap.icon_like_selected else R.mipmap.icon_like_normal)

        val rivPic = helper.getView<ImageView>(R.id.mRIvHeadPic)
        rivPic.loadUrl(mContext, item.avatar)
    }


}
