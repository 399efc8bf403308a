/*
 * Holds one fee option, whose price is kept as text.
 */
package com.ixverel.appnew.mine.rsp

data class ManVerifyFeeRsp(
    var id : Int,
    var name : String,
    var price : String
)
