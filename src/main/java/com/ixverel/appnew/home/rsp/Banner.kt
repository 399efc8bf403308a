/*
 * Describes one banner by img_url, Int type, title and url, where only img_url is reassignable.
 */
package com.ixverel.appnew.home.rsp

data class Banner(
    var img_url: String,
    val type: Int,
    val title: String,
    val url: String
)
