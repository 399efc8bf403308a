/*
 * Binds each membership combo into a list row and keeps exactly one row marked as chosen. The
 * selection state lives in each bean's isSelected flag and in oldposition, which holds the index
 * last chosen. convert reads that flag to pick the colours. A tap clears the old index, sets the
 * tapped one, tells the listener, then redraws the whole list so both rows recolour.
 */
package com.ixverel.appnew.mine.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.mine.rsp.VipComBoBean

class VipComboAdapter(layoutId: Int,  listData: List<VipComBoBean>?) : BaseQuickAdapter<VipComBoBean, BaseViewHolder>(layoutId,  listData) {
    /**
     * 上一个选择的位置
     */
    private var oldposition:Int = 0
    /**
     * 接口声明
     */
    interface OnItemClickListenter {
        fun OnItemClick(position: Int)
    }
    /**
     * There is a single listener slot, and it stays null until setOnItemClickListenter is called,
     * so taps before then only change the selection.
     */
    private var onItemClickListenter: OnItemClickListenter? = null
    override fun convert(helper: BaseViewHolder?, item: VipComBoBean?) {
        // A null holder or bean leaves the row unbound.
        if (helper != null && item != null) {
            //是否显示推荐角标
            helper.setGone(R.id.mIvRecommend,  item.flag == 1)
                .setText(R.id.mTvTime,  item.name)
                .setText(R.id.mTvPriceForMonth,  "${item.price_en}")
                .setText(R.id.mTvPayPrice,  item.day_average)

            //控制选中非选中的状态
            val llParent = helper.itemView.findViewById(R.id.ll_parent) as RelativeLayout
            // The parent's selected state drives its background. The text colours below are set by
            // hand to match: white when selected, color_ff9786fb otherwise.
            llParent.isSelected = item.isSelected
            if (item.isSelected) {
                helper.setTextColor(R.id.mTvPriceForMonth,  helper.itemView.resources.getColor(R.color.white))
                    .setTextColor(R.id.mTvPayPrice,  helper.itemView.resources.getColor(R.color.white))
            } else {
                helper.setTextColor(R.id.mTvPriceForMonth,  helper.itemView.resources.getColor(R.color.color_ff9786fb))
                    .setTextColor(R.id.mTvPayPrice,  helper.itemView.resources.getColor(R.color.color_ff9786fb))
            }
            //item点击事件
            (helper.itemView.findViewById(R.id.ll_parent) as ViewGroup).setOnClickListener(object : View.OnClickListener {
                // The old flag is cleared before the new one is set. Tapping the row already
                // chosen, say index 2, clears index 2 and then sets it again, so it stays
                // selected.
                override fun onClick(view: View) {
                    //更改上一个位置
                    data.get(oldposition).isSelected = false
                    //找到现在所在的位置
                    data.get(helper.adapterPosition).isSelected = true
                    //给全局变量赋值，找到上一个位置
                    oldposition = helper.adapterPosition
                    // oldposition was just set to the tapped index, so the listener receives the
                    // newly chosen position.
                    onItemClickListenter?.OnItemClick(oldposition)
                    // The whole list is rebound because both the old row and the new row need
                    // convert to rerun with their changed flags.
                    notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Each call replaces the listener set before.
     */
    fun setOnItemClickListenter(onItemClickListenter: OnItemClickListenter) {
        this.onItemClickListenter = onItemClickListenter
    }

}
