/*
 * Binds Photo items into a grid of at most eight cells, each with the picture, a real-photo label,
 * an optional fire icon and a review-status label. getItemCount caps how many cells are shown,
 * while convert reads the full data list to put a count of the hidden photos on the last cell.
 * itemMove reorders the backing list during a drag and reports the moved photo's id to an
 * OnMovePhotoListener before the view is notified. A long press on any cell sets isEdit.
 */
package com.ixverel.appnew.home.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.home.rsp.Photo

import java.util.Collections

class MinePicAdapter(layoutId: Int, listData: MutableList<Photo>?) :
    BaseQuickAdapter<Photo, BaseViewHolder>(layoutId, listData) {


    override fun convert(helper: BaseViewHolder?, item: Photo?) {
        if (null == helper || null == item) {
            return
        }
        val mIvPic = helper.getView<ImageView>(R.id.mIvPic)
        mIvPic.loadUrl(mContext, item.content)
        helper.setVisible(R.id.mTvIsReal,item.is_real==1) //显示真实照片
        // Type 2 photos get the fire icon, and its background follows is_checked. Only this branch
        // shows the sensitive-content status for value 3.
        if (item.type == 2) {
            helper.setVisible(R.id.mIvFireFlag, true)
            if (item.is_checked == 1) {
                helper.getView<ImageView>(R.id.mIvFireFlag)
                    .setBackgroundResource(R.mipmap.icon_mine_burned)
                helper.setVisible(R.id.mTvCheckFlag, false)
            } else if (item.is_checked == 0) {
                helper.getView<ImageView>(R.id.mIvFireFlag).setBackgroundResource(R.mipmap.icon_fire_check)
                helper.setVisible(R.id.mTvCheckFlag, true)
                helper.setText(R.id.mTvCheckFlag, "审核中").setTextColor(R.id.mTvCheckFlag,mContext.resources.getColor(R.color.white))
            } else if (item.is_checked == 3) {
                helper.getView<ImageView>(R.id.mIvFireFlag).setBackgroundResource(R.mipmap.icon_fire_check)
                helper.setVisible(R.id.mTvCheckFlag, true)
                helper.setText(R.id.mTvCheckFlag, "敏感屏蔽中").setTextColor(R.id.mTvCheckFlag,mContext.resources.getColor(R.color.white))
            } else {
                helper.getView<ImageView>(R.id.mIvFireFlag)
                    .setBackgroundResource(R.mipmap.icon_fire_check)
                helper.setVisible(R.id.mTvCheckFlag, true)
                helper.setText(R.id.mTvCheckFlag, "审核不通过").setTextColor(R.id.mTvCheckFlag,mContext.resources.getColor(R.color.white))
            }
        } else {
            helper.setVisible(R.id.mIvFireFlag, false)
            if (item.is_checked == 1) {
                helper.setVisible(R.id.mTvCheckFlag, false)
            } else if (item.is_checked == 0) {
                helper.setVisible(R.id.mTvCheckFlag, true)
                helper.setText(R.id.mTvCheckFlag, "审核中").setTextColor(R.id.mTvCheckFlag,mContext.resources.getColor(R.color.white))
            } else {
                helper.setVisible(R.id.mTvCheckFlag, true)
                helper.setText(R.id.mTvCheckFlag, "审核不通过").setTextColor(R.id.mTvCheckFlag,mContext.resources.getColor(R.color.text_F45047))
            }
        }
        // With 11 photos only positions 0 to 7 are bound, so position 7 shows "+3". With exactly 8
        // photos no counter appears.
        if (data.size > 8 && helper.adapterPosition == 7) {
            helper.setVisible(R.id.mTvCount, true).setText(R.id.mTvCount, "+" + (data.size - 8))
        } else {
            helper.setVisible(R.id.mTvCount, false)
        }

        // The long press only ever sets isEdit to true; nothing in this adapter sets it back to
        // false. Returning true consumes the event.
        helper.itemView.setOnLongClickListener {
            isEdit = true
            true
        }
    }

    /**
     * The cap of eight means extra photos never get a cell, even though data still holds all of
     * them.
     */
    override fun getItemCount(): Int {
        return if(data.size>8) 8 else data.size
    }


    fun itemMove(fromPosition: Int, toPosition: Int) {
        // The id is read before swapping, because afterwards data[fromPosition] holds a different
        // photo.
        val photoID = data[fromPosition].id

        // Adjacent swaps shift the dragged item one slot at a time. Moving 1 to 4 swaps (1,2),
        // (2,3) and (3,4), so the item ends at 4 and the old items at 2 to 4 move up one slot.
        if (fromPosition < toPosition) {
            for (i/*下加1*/ in fromPosition until toPosition) {
                Collections.swap(data, i , i+1) // 交换相邻的两个值
            }
        } else {
            for (i/*下减1*/ in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i , i - 1) // 交换相邻的两个值
            }
        }

        onMovePhotoListener?.onMoved(photoID, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }


    private var onMovePhotoListener: OnMovePhotoListener? = null  //拖拽图片监听器

    fun setOnMovePhotoListener(onMovePhotoListener: OnMovePhotoListener) {
        this.onMovePhotoListener = onMovePhotoListener
    }

    interface OnMovePhotoListener {
        fun onMoved(photoID: Int, fromPosition: Int, toPosition: Int)
    }
    //记录是否编辑
    var isEdit: Boolean = false

}
