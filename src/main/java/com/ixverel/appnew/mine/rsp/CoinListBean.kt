/*
 * Three string fields, coin, time and text, kept as raw strings and never parsed.
 */
package com.ixverel.appnew.mine.rsp

data class CoinListBean(
    var coin: String,
    var time: String,
    var text: String
)
