/*
 * Groups withdrawal account details, integer coin fields and a mutable ArrayList of
 * WithdrawListBean rows.
 */
package com.ixverel.appnew.mine.rsp

data class WithdrawDetailsRsp(
    var avatar: String,
    var can_withdrawal: Int,
    var coin: Int,
    var cointormb: Int,
    var list: ArrayList<WithdrawListBean>,
    var myp: String,
    var myp_realname: String,
    var nickname: String,
)
