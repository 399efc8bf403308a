/*
 * Wraps a single mutable integer status in a data class.
 */
package com.ixverel.appnew.home.rsp

data class MicRsp(
    var status: Int,
)
