/*
 * Immutable response record of payment settings, except notify_msg and pay_notify_url, which stay
 * reassignable.
 */
package com.ixverel.appnew.home.rsp

data class PayConfigRsp(
    val mhtp_appid: String,
    val mhtp_show_android: Int,
    val myp_show_android: Int,
    val alipay_type: Int,
    val weixin_type: Int,
    var notify_msg: String,
    var pay_notify_url: String,
    val pay: Int
)
