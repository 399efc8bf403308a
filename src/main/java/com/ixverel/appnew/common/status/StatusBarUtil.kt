/*
 * Clears the light-status-bar flag on API 23 and up and keeps the other system UI flags; older
 * versions are left unchanged.
 */
package com.ixverel.appnew.common.status

import android.app.Activity
import android.os.Build
import android.view.View

object StatusBarUtil {
    /**
     * 深色页面：状态栏图标用浅色
     */
    fun setDarkMode(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
