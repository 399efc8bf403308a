/*
 * Shows a grid of report images behind a fixed upload tile, using a RecyclerView adapter with an
 * internal list of image paths or URLs. setData replaces the whole list and redraws, so the
 * adapter position is always one more than the list index. Position 0 always shows the upload
 * icon, and other positions load their image with Glide. Row clicks go to an optional
 * OnItemClickListener with the adapter position, so the host tells the upload tile (0) from an
 * image (1 and up).
 */
package com.ixverel.appnew.mine.adapter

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

class ReportImageAdapter(var context: Context) :
        RecyclerView.Adapter<ReportImageAdapter.ViewHolder>() {

    private val selectMax = 3

    private var list: ArrayList<String> = arrayListOf()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.gv_filter_image, viewGroup, false)
        return ViewHolder(view)
    }

    // one extra slot for the upload button at position 0
    override fun getItemCount(): Int {
        return list.size + 1
    }

    /**
     * The items are copied into the adapter's own list, so later changes to list1 show up only
     * after another setData.
     */
    fun setData(list1: ArrayList<String>) {
        list.clear()
        list.addAll(list1)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The upload tile is bound here and needs no list entry, which is why getItemCount adds
        // one.
        if (position == 0) {
            viewHolder.mImg.setImageResource(R.mipmap.icon_upload)
        } else {


            val mOptions = RequestOptions().centerCrop()
                    .placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)

            // Positions are offset by one: with three images, positions 1 to 3 load list[0] to
            // list[2].
            Glide.with(context).load(list[position - 1])
                    .apply(mOptions).into(viewHolder.mImg)

        }


        // The listener is attached only if one was set before this row was bound, so one set later
        // takes effect only after the row is rebound, and the position passed is the one captured
        // at bind time.
        if (mItemClickListener != null) {
            viewHolder.itemView.setOnClickListener {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemClick(position, it)
                }
            }
        }
    }


    protected var mItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.mItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var mImg: RoundImageView = view.findViewById(R.id.fiv)
        internal var ll_del: LinearLayout = view.findViewById(R.id.ll_del)
        internal var tv_duration: TextView = view.findViewById(R.id.tv_duration)
    }
}
