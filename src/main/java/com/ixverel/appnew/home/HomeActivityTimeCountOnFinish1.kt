package com.ixverel.appnew.home

import com.ixverel.appnew.common.constant.Constant

/**
 * Sends each configured message in turn, pausing SEND_INTERVAL seconds between them.
 */
class HomeActivityTimeCountOnFinish1(private val homeActivity: HomeActivity): Runnable{
    override fun run() {
        // Blocks the caller for size × SEND_INTERVAL seconds in all, e.g. 3 messages at 5 s take
        // 15 s.
        for(i in 0 until Constant.CONTENT.size) {
            homeActivity.mViewModel.autoSendMessage(
                Constant.FROM_USER_ID,
                Constant.CONTENT[i])
            // SEND_INTERVAL is in seconds; multiplying by 1000L gives Long milliseconds.
            Thread.sleep(Constant.SEND_INTERVAL * 1000L)
        }
    }
}
