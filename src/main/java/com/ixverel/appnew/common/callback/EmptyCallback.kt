/*
 * LoadSir callback whose view comes from the empty-state layout resource returned by onCreateView.
 */
package com.ixverel.appnew.common.callback

import com.kingja.loadsir.callback.Callback
import com.ixverel.appnew.R

class EmptyCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_empty
    }
}
