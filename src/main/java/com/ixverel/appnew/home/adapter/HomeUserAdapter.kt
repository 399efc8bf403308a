/*
 * Binds each HomeListBean to a user row, filling the age, sign, city, status and distance texts
 * and choosing the badge, sex and like icons from the item's fields. The three public flags
 * mShowDistance, mShowCity and mMantle are read only inside convert, so a change made through the
 * setters or directly shows up only in rows bound after it. With mMantle on, the avatar and name
 * go through separate helper calls; with it off, the avatar loads through loadUrl and the name is
 * set as plain text.
 */
package com.ixverel.appnew.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.loadPersonalBgUrlNew
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.utils.TextviewStyleUtils
import com.ixverel.appnew.home.rsp.HomeListBean

class HomeUserAdapter(layoutId: Int, listData: MutableList<HomeListBean>?)
    : BaseQuickAdapter<HomeListBean, BaseViewHolder>(layoutId, listData) {
    var iSex: Int by Preference("sex", 1)
    var mShowDistance = false
    var mMantle = true
    var mShowCity = true

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun convert(helper: BaseViewHolder?, item: HomeListBean?) {
        if (helper != null && item != null) {
            // An age of 25 becomes "25岁·", and the distance gets the fixed prefix "距您" before its
            // value. The like icon is registered as a child click target, so taps reach the
            // adapter's item-child click listener instead of the row's click.
            helper.setText(R.id.mTvAge, "${item.age}岁·")
                    .setText(R.id.mTvAstro, item.startSign)
                    .setText(R.id.mTvCity, item.gaode_location)
                    .setText(R.id.mTvStatus, item.active_at)
                    .setText(R.id.mTvConstellation, item.startSign)
                    .setText(R.id.mTvDistance, "距您" + item.distance)
                    .addOnClickListener(R.id.mIvLike)
            helper.getView<TextView>(R.id.mTvDistance).visibility=if (mShowDistance) View.VISIBLE else View.GONE
            helper.getView<TextView>(R.id.mTvCity).visibility=if (mShowCity) View.VISIBLE else View.GONE
            // The field that drives both real badges depends on sex. With sex 1 it is is_vip;
            // otherwise it is authentication, so sex 2 with authentication 1 shows both mTvReal
            // and mIvReal.
            if (item.sex==1){
                helper.getView<View>(R.id.mTvReal).visibility = if (item.is_vip==1) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.mIvReal).visibility = if (item.is_vip==1) View.VISIBLE else View.GONE
            }else{
                helper.getView<View>(R.id.mTvReal).visibility = if (item.authentication==1) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.mIvReal).visibility=if (item.authentication==1) View.VISIBLE else View.GONE
            }

            helper.getView<ImageView>(R.id.mIvSex).setImageResource(if (item.sex == 1) R.mipmap.icon_boy else R.mipmap.icon_item_girl)
            // A follow value of 1 shows the selected like icon; any other value shows the normal
            // one.
            helper.getView<ImageView>(R.id.mIvLike).setImageResource(if (item.follow==1) R.mipmap.icon_like_selected else R.mipmap.icon_like_normal)

            if (mMantle) {
                loadPersonalBgUrlNew(helper.getView(R.id.mRIvHeadPic), mContext, item.avatar)
                TextviewStyleUtils.setTextViewVaggue(helper.getView(R.id.mTvName), item.nickname)
            } else {
                loadUrl(helper.getView(R.id.mRIvHeadPic), mContext, item.avatar)
                helper.setText(R.id.mTvName, item.nickname)
            }
        }
    }

    fun setShowDistance(showDistance: Boolean) {
        this.mShowDistance = showDistance
    }

    fun setMantle(mantle: Boolean) {
        this.mMantle = mantle
    }

    fun setShowCity(sowcity: Boolean) {
        mShowCity = sowcity
    }
}
