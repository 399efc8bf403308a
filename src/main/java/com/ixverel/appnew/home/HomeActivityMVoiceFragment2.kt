/*
 * Singleton factory that builds a new VoiceFragment on every invocation.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.home.fragment.VoiceFragment

object HomeActivityMVoiceFragment2:()->VoiceFragment{
    override fun invoke(): VoiceFragment {
        return VoiceFragment()
    }
}
