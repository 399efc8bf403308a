package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * Free private chats left today (count); become VIP or go on chatting.
 */
class FreeChatLimitDialog : TipsButtonsDialog() {

    fun newInstance(count: String, callback: YesNoCallback) = FreeChatLimitDialog().apply {
        content = "非会员今天还可以免费私聊${count}次，成为会员即可畅聊"
        leftText = "成为会员"
        rightText = "继续私聊"
        onLeft = callback::onUpdateVip
        onRight = callback::onGoOn
    }

    interface YesNoCallback {
        fun onUpdateVip(view: View)
        fun onGoOn(view: View)
    }
}
