package com.ixverel.appnew.common

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * LinearLayoutManager whose vertical scrolling can be switched off, e.g. while a photo is held.
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var mCanVerticalScroll = true

    fun setmCanVerticalScroll(canVerticalScroll: Boolean) {
        mCanVerticalScroll = canVerticalScroll
    }

    override fun canScrollVertically(): Boolean {
        return mCanVerticalScroll && super.canScrollVertically()
    }
}
