/*
 * Response record for one withdrawal entry: coin amount, status code, time string.
 */
package com.ixverel.appnew.mine.rsp

data class WithdrawListBean constructor(var coin:Int,var status:Int,var time:String)
