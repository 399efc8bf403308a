package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * A VIP's free unlocks (or chats) for today are used up: pay to go on.
 */
class VipLookLimitTipsDialog : TipsButtonsDialog() {

    fun newInstance(tips: String, callback: YesNoCallback) = VipLookLimitTipsDialog().apply {
        content = tips
        leftText = "取消"
        rightText = "付费解锁"
        onRight = callback::onBuy
    }

    interface YesNoCallback {
        fun onBuy(view: View)
    }
}
