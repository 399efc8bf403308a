/*
 * Response pairing an integer status with a message string, both mutable and compared by value.
 */
package com.ixverel.appnew.mine.rsp

data class DestoryAdminRsp(
    var status: Int,
    var message: String
)
