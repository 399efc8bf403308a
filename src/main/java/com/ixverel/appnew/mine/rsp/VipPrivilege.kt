/*
 * Holds one privilege entry: title, detail text and icon URL, all strings.
 */
package com.ixverel.appnew.mine.rsp

data class VipPrivilege(
    var detail: String,
    var icon_url: String,
    var title: String
)
