/*
 * Carries the parameters for one payment order, each kept as a string.
 */
package com.ixverel.appnew.mine.rsp

data class MhtpInfo(
    var appid : String,
    var noncestr : String,
    var `package` : String,
    var partnerid : String,
    var prepayid : String,
    var sign : String,
    var timestamp : String
)
