package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * Limit on how many women a non-VIP man may chat with: upgrade, or go on (btnText).
 */
class ManFirstChatTipsDialog : TipsButtonsDialog() {

    fun newInstance(content: String, btnText: String, callback: YesNoCallback) = ManFirstChatTipsDialog().apply {
        this.content = content
        leftText = "升级会员"
        rightText = btnText
        onLeft = callback::onBuyVip
        onRight = callback::onGoOn
    }

    interface YesNoCallback {
        fun onBuyVip(view: View)
        fun onGoOn(view: View)
    }
}
