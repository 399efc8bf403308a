/*
 * Carries seven required, mutable string fields, including qrCode, payUrl, sign and two order ids.
 */
package com.ixverel.appnew.mine.rsp

data class PayInfoRspNew(
    var merAccount: String,
    var qrCode: String,
    var orderId: String,
    var sign: String,
    var payUrl: String,
    var mbOrderId: String,
    var mypInfo: String
)
