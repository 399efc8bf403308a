package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * She has filled in no WeChat or QQ: offers a private chat instead.
 */
class FreeChatEmptyWechatDialog : TipsButtonsDialog() {

    fun newInstance(callback: YesNoCallback) = FreeChatEmptyWechatDialog().apply {
        content = "她没有填写微信和QQ，可以直接和她私聊哦"
        leftText = "取消"
        rightText = "私聊她"
        onRight = callback::onChat
    }

    interface YesNoCallback {
        fun onChat(view: View)
    }
}
