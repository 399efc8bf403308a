package com.ixverel.appnew.common

import android.content.Context
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * RecyclerView that pages like a ViewPager: it settles on one item at a time and reports the page
 * it settled on.
 */
class VpRecyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private val mSnapHelper = PagerSnapHelper()
    private var mPosition = 0
    private var mOnPagerChageListener: onPagerChageListener? = null

    init {
        mSnapHelper.attachToRecyclerView(this)
    }

    fun setOnPagerChageListener(listener: onPagerChageListener) {
        mOnPagerChageListener = listener
    }

    /**
     * Shows page position at once.
     */
    fun setOnPagerPosition(position: Int) {
        mPosition = position
        scrollToPosition(position)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != SCROLL_STATE_IDLE) return
        val snapView = layoutManager?.let { mSnapHelper.findSnapView(it) } ?: return
        val position = getChildAdapterPosition(snapView)
        if (position != NO_POSITION && position != mPosition) {
            mPosition = position
            mOnPagerChageListener?.onPagerChage(position)
        }
    }

    interface onPagerChageListener {
        fun onPagerChage(position: Int)
    }
}
