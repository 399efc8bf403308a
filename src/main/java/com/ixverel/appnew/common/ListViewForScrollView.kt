package com.ixverel.appnew.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * ListView that shows all its rows (for use inside a scrolling parent); one row can be checked.
 */
class ListViewForScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    init {
        choiceMode = CHOICE_MODE_SINGLE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
