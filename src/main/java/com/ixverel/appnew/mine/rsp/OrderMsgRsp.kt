/*
 * Holds an order's pay_status, which defaults to -1 if the constructor omits it, plus a required
 * mypInfo string.
 */
package com.ixverel.appnew.mine.rsp

data class OrderMsgRsp(
    var pay_status: Int = -1,
    var mypInfo: String
)
