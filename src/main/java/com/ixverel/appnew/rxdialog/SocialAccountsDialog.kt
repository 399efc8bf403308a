/*
 * Fills the base tip dialog's fields: a title, one line per account with 未填写 for an empty value,
 * and a single button, since leftText stays null.
 */
package com.ixverel.appnew.rxdialog

/**
 * Shows her unlocked WeChat and QQ.
 */
class SocialAccountsDialog : TipsButtonsDialog() {

    fun newInstance(wechat: String, qq: String) = SocialAccountsDialog().apply {
        title = "社交账号"
        content = "微信：${if (wechat.isEmpty()) "未填写" else wechat}\nQQ：${if (qq.isEmpty()) "未填写" else qq}"
        rightText = "知道了"
    }
}
