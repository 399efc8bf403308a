/*
 * Holds two integer counts, an ArrayList of CoinListBean and two strings; it is not Serializable.
 */
package com.ixverel.appnew.mine.rsp

data class MCoinRsp(var balance: Int, var coin: Int, var list: ArrayList<CoinListBean>, var myp: String, var myp_realname: String)
