/*
 * Singleton factory that builds a new CommunityFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.CommunityFragment

object HomeActivityMCommunityFragment2:()->CommunityFragment{
    override fun invoke(): CommunityFragment {
        return CommunityFragment()
    }
}
