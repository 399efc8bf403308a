/*
 * Backs the image grid of a post editor: it shows up to selectMax images from list, loaded through
 * Glide, followed by an upload tile while there is room. Taps on any cell, including the upload
 * tile, reach OnItemClickListener with the cell position, so the caller can recognise the upload
 * tile by a position equal to list.size.
 */
package com.ixverel.appnew.dynamic.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixverel.appnew.R
import com.ixverel.appnew.common.RoundImageView

class PubulishImageAdapter(var context: Context, var list: ArrayList<String>) : RecyclerView.Adapter<PubulishImageAdapter.ViewHolder>() {

    /**
     * The image cap; once list reaches this count the upload tile is no longer counted or shown.
     */
    private val selectMax = 9
    protected var mItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PubulishImageAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_dynamics_image, viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * With 3 images this returns 4, and the fourth cell is the upload tile; with 9 it returns 9
     * and there is no tile.
     */
    override fun getItemCount(): Int = if (list.size < selectMax) {
        list.size + 1
    } else {
        list.size
    }

    /**
     * Copies into the adapter's own list instead of replacing the reference, so a caller that
     * still holds that list sees the new contents.
     */
    fun setData(list1: ArrayList<String>) {
        this.list.clear()
        this.list.addAll(list1)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: PubulishImageAdapter.ViewHolder, position: Int) {
        // A position equal to list.size happens only for the trailing upload tile.
        if (list.size == position) {
            viewHolder.mImg.setImageResource(R.mipmap.icon_upload)
        } else {
            val options = RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.color_f6)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context)
                    .load(list[position])
                    .apply(options)
                    .into(viewHolder.mImg)
        }

        // The click handler is attached only if a listener was set before this bind, and it
        // reports the position captured at bind time.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemClick(position, v)
                    }
                }
            })
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImg: RoundImageView = view.findViewById(R.id.fiv)
        var ll_del: LinearLayout = view.findViewById(R.id.ll_del)
        var tv_duration: TextView = view.findViewById(R.id.tv_duration)
    }

}
