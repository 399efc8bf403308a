package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * Unlock her profile (and contact / chat): become VIP, or pay price yuan once.
 */
class LookWechatDialog : TipsButtonsDialog() {

    fun newInstance(title: String, price: String, callback: YesNoCallback) = LookWechatDialog().apply {
        content = title
        leftText = "成为会员，免费解锁"
        rightText = "付费解锁（${price}元）"
        onLeft = callback::onBecomeVip
        onRight = callback::onBuy
    }

    interface YesNoCallback {
        fun onBecomeVip(view: View)
        fun onBuy(view: View)
    }
}
