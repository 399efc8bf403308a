/*
 * Keeps at most one blocking spinner on screen: each show replaces the earlier dialog, and dismiss
 * closes it and forgets it.
 */
package com.ixverel.appnew.common.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * 全局加载框
 */
object LoadDialog {

    private var dialog: Dialog? = null

    fun show(context: Context?) {
        // A non-Activity context or a finishing Activity cannot host a dialog, so the call does
        // nothing.
        if (context !is Activity || context.isFinishing) return
        // Closes any earlier spinner first, so repeated calls never stack dialogs.
        dismiss(context)
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun dismiss(context: Context?) {
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
        dialog = null
    }
}
