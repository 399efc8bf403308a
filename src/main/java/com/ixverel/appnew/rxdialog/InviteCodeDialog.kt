/*
 * Confirmation dialog shown before applying for an invite code.
 */
package com.ixverel.appnew.rxdialog

import android.view.View

/**
 * Confirms applying for an invite code.
 */
class InviteCodeDialog : TipsButtonsDialog() {

    fun newInstance(callback: YesNoCallback) = InviteCodeDialog().apply {
        content = "确定申请邀请码吗？提交后请留意官方消息"
        leftText = "取消"
        rightText = "申请"
        // Only the right button is wired to the callback.
        onRight = callback::onGo
    }

    interface YesNoCallback {
        fun onGo(view: View)
    }
}
