/*
 * Holds one entry's column_id, img_url, name and type, all reassignable.
 */
package com.ixverel.appnew.home.rsp

data class Menu(
    var column_id: Int,
    var img_url: String,
    var name: String,
    var type: Int
)
