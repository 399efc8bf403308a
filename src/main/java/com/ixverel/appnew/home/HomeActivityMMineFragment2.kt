/*
 * Singleton factory that builds a new MineFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.MineFragment

object HomeActivityMMineFragment2:()->MineFragment{
    override fun invoke(): MineFragment {
        return MineFragment()
    }
}
