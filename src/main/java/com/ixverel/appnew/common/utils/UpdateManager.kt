package com.ixverel.appnew.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity

import com.ixverel.appnew.rxdialog.UpdateDialog

/**
 * Shows the update prompt; its button hands the APK URL to the system, which downloads and
 * installs it. isForce 1 keeps the prompt up with no close icon.
 */
class UpdateManager(private val mContext: Context) {

    fun showUpdateDialog(versionName: String, content: String, apkUrl: String, isForce: Int) {
        lateinit var dialog: UpdateDialog
        dialog = UpdateDialog().newInstance(isForce == 1, versionName, content, UpdateDialog.YesNoCallback {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
            if (isForce != 1) {
                dialog.dismissAllowingStateLoss()
            }
        })
        dialog.show((mContext as FragmentActivity).supportFragmentManager, "update")
    }
}
