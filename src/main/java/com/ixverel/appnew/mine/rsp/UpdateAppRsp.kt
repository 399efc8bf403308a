/*
 * Mutable value record of app update data; equality compares all five properties.
 */
package com.ixverel.appnew.mine.rsp

data class UpdateAppRsp(
    var apk_url: String,
    var `is_force_update`: Int,
    var version: Long,
    var content: String,
    var version_name: String
)
