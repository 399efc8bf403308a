/*
 * Shows a list of photos where type 1 is an ordinary photo, type 2 is a burn-after-viewing photo
 * and any other type is one already burned. A type 2 photo stays covered until the user
 * long-presses it, which locks vertical scrolling on the shared ScrollLinearLayoutManager, loads
 * the picture and starts the countdown. Releasing the hold or reaching the end of the countdown
 * turns the item into type 3, reports the position through OnFirePicListener, rebinds the row and
 * unlocks scrolling. A quick tap closes the host Activity, so context must be an Activity.
 */
package com.ixverel.appnew.details.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.rongcloud.rtc.utils.NetUtils

import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.common.MyCountDownView
import com.ixverel.appnew.common.ScrollLinearLayoutManager
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadBgUrl
import com.ixverel.appnew.common.constant.loadPersonalUrl
import com.ixverel.appnew.home.rsp.Photo

/**
 * 图片详情
 */
class ImageDetailsAdapter(
    var context: Context,
    var mList: ArrayList<Photo>,
    var mLinearLayoutManager: ScrollLinearLayoutManager
) : RecyclerView.Adapter<ImageDetailsAdapter.ViewHolder>() {

    /**
     * True from the start of a long-press view until release or cancel.
     */
    private var isLongClick: Boolean = false
    private var times = 2

    private var onFirePicListener: OnFirePicListener? = null

    fun setOnFirePicListener(mOnFirePicListener: OnFirePicListener?) {
        onFirePicListener = mOnFirePicListener
    }

    override fun onCreateViewHolder(container: ViewGroup, position: Int): ImageDetailsAdapter.ViewHolder {
        val view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_detail, container, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: ImageDetailsAdapter.ViewHolder, position: Int) {

        // Press-down time for this binding, shared by the touch listener's down and up events to
        // tell a tap from a hold.
        var downtime: Long = 0

        // A recycled holder may still carry a visible countdown and the touch and long-click
        // listeners of an earlier type 2 row, so these are cleared before every bind.
        holder.mMyCountDownView.visibility = View.GONE
        holder.mRoot.setOnTouchListener(null)
        holder.mRoot.setOnLongClickListener(null)

        if (mList[position].type === 1) {//普通照片
            setShow(holder)
            loadPersonalUrl(holder.mIvPic, context, mList[position].content)
        } else if (mList[position].type === 2) {//需要销毁的照片
            holder.mIvBurn.setImageResource(R.mipmap.icon_burn)
            holder.mTvTips.visibility = View.VISIBLE
            holder.mTvAction.text = "按住屏幕查看"
            // While the photo is covered, the picture is loaded with loadBgUrl; loadPersonalUrl is
            // used only once the long press starts.
            loadBgUrl(holder.mIvPic, context, mList[position].content)
            setHide(holder)

            // Returning false leaves each event unconsumed, so the view still detects the long
            // press and the click. On release, a press shorter than 200 ms (say 150 ms) closes the
            // Activity. A longer one (say 600 ms) burns the photo if the network is connected;
            // otherwise it only unlocks scrolling and the photo stays type 2.
            holder.mRoot.setOnTouchListener(View.OnTouchListener { v, event ->
                if (mList[position].type === 2) {
                    when (event.getAction()) {
                        MotionEvent.ACTION_DOWN -> downtime = System.currentTimeMillis()
                        MotionEvent.ACTION_CANCEL -> isLongClick = false
                        MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - downtime < 200) {
                            (context as Activity).finish()
                        } else {
                            if (NetUtils.isNetConnected(context)) {
                                holder.mMyCountDownView.stop()
                                isLongClick = false
                                if (onFirePicListener != null) {
                                    onFirePicListener!!.onFired(position)
                                }
                                mList[position].type = 3
                                notifyItemChanged(position)
                                mLinearLayoutManager.setmCanVerticalScroll(true)
                            } else {
                                isLongClick = false
                                mLinearLayoutManager.setmCanVerticalScroll(true)
                            }
                        }
                    }
                }
                false
            })

            // Returning true consumes the long press, which keeps the click listener from also
            // closing the Activity when the finger lifts.
            holder.mRoot.setOnLongClickListener(View.OnLongClickListener {
                if (mList[position].type === 2) {
                    mLinearLayoutManager.setmCanVerticalScroll(false)
                    isLongClick = true
                    if (NetUtils.isNetConnected(context)) {
                        loadPersonalUrl(holder.mIvPic, context, mList[position].content)
                        setShow(holder)
                        holder.mMyCountDownView.visibility = View.VISIBLE
                        // The countdown length is VIP_TIME when mIsVip is 1 and ORDINARY_TIME
                        // otherwise, scaled by 1000 before being passed to start.
                        var times = if (Constant.mIsVip === 1) {
                            Constant.VIP_TIME
                        } else {
                            Constant.ORDINARY_TIME
                        }
                        holder.mMyCountDownView.start(times * 1000, true)
                    } else {
                        val toast = Toast.makeText(context, "请检查网络-1", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                true
            })
        } else {
            holder.mMyCountDownView.visibility = View.GONE
            holder.mIvBurn.setImageResource(R.mipmap.icon_image_burned)
            holder.mTvAction.text = "照片已焚毁"
            loadBgUrl(holder.mIvPic, context, mList[position].content)
            setHide(holder)
            holder.mTvTips.visibility = View.GONE
        }

        // Set for every type, so a tap on an ordinary or burned photo also closes the Activity.
        holder.mRoot.setOnClickListener {
            (context as Activity).finish()
        }

        // Reaching the end of the countdown burns the photo the same way a released hold does.
        holder.mMyCountDownView.setOnTimeEndListenter(object : MyCountDownView.OnTimeEndListenter {
            override fun onEnd() {
                Logger.e("=======倒计时完毕======")
                if (onFirePicListener != null) {
                    onFirePicListener!!.onFired(position)
                }
                mList[position].type = 3
                notifyItemChanged(position)
                mLinearLayoutManager.setmCanVerticalScroll(true)
            }
        })
    }

    /**
     * Hides the burn icon, hint and action text so the picture is shown uncovered.
     */
    private fun setShow(holder: ViewHolder) {
        holder.mIvBurn.visibility = View.GONE
        holder.mTvTips.visibility = View.GONE
        holder.mTvAction.visibility = View.GONE
    }

    /**
     * Shows the burn icon, hint and action text over the picture.
     */
    private fun setHide(holder: ViewHolder) {
        holder.mIvBurn.visibility = View.VISIBLE
        holder.mTvTips.visibility = View.VISIBLE
        holder.mTvAction.visibility = View.VISIBLE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mRoot: RelativeLayout = itemView.findViewById(R.id.mRoot)
        var mIvPic: ImageView = itemView.findViewById(R.id.mIvPic)
        var mIvBurn: ImageView = itemView.findViewById(R.id.mIvBurn)
        var mTvTips: TextView = itemView.findViewById(R.id.mTvTips)
        var mTvAction: TextView = itemView.findViewById(R.id.mTvAction)
        var mMyCountDownView = itemView.findViewById<MyCountDownView>(R.id.mCircularProgressView)
    }

    /**
     * 照片被销毁的回调接口
     */
    interface OnFirePicListener {
        fun onFired(position: Int)
    }
}
