/*
 * Yes/no dialog callback whose confirm and cancel handlers both do nothing.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.rxdialog.MessageTipsDialog

class HomeActivityShowRegisterMessageTips1: MessageTipsDialog.YesNoCallback {
    override fun onOk() {
    }

    override fun oncancel() {
    }

}
