/*
 * Pairs an MhtpInfo object with a mypInfo string; both are required and mutable.
 */
package com.ixverel.appnew.mine.rsp

data class PayInfoRsp(
    var mhtpInfo: MhtpInfo,
    var mypInfo: String
)
