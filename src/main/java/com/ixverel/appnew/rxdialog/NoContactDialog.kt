package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * She has no contact to show: go and chat with her.
 */
class NoContactDialog : TipsButtonsDialog() {

    fun newInstance(callback: YesNoCallback) = NoContactDialog().apply {
        content = "她还没有填写联系方式，去和她私聊吧"
        leftText = "取消"
        rightText = "去私聊"
        onRight = callback::onGo
    }

    interface YesNoCallback {
        fun onGo(view: View)
    }
}
