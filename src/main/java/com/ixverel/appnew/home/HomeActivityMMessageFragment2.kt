/*
 * Singleton factory that builds a new NewMessageFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.NewMessageFragment

object HomeActivityMMessageFragment2:()->NewMessageFragment{
    override fun invoke(): NewMessageFragment {
        return NewMessageFragment()
    }
}
