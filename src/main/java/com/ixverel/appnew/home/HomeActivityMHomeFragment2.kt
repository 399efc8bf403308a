/*
 * Singleton factory that builds a new HomeFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.HomeFragment

object HomeActivityMHomeFragment2:()->HomeFragment{
    override fun invoke(): HomeFragment {
        return HomeFragment()
    }
}
