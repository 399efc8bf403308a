/*
 * Luban compression predicate that compresses any non-empty path not ending in .gif, ignoring
 * case.
 */
package com.ixverel.appnew.home

import android.text.TextUtils
import top.zibin.luban.CompressionPredicate

class HomeActivityZipPic1:CompressionPredicate {
    override fun apply(path: String): Boolean {
        // For example, IMG.GIF gives false and a.jpg gives true.
        return if (TextUtils.isEmpty(path)) false else !path.toLowerCase().endsWith(".gif")
    }
}
