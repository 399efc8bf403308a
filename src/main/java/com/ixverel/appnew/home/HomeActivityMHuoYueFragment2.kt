/*
 * Singleton factory that builds a new HuoYueFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.HuoYueFragment

object HomeActivityMHuoYueFragment2:()->HuoYueFragment{
    override fun invoke(): HuoYueFragment {
        return HuoYueFragment()
    }
}
