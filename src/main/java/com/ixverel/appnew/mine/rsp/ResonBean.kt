/*
 * Holds one entry as an Int id paired with its text string.
 */
package com.ixverel.appnew.mine.rsp

data class ResonBean(
    var id:Int,
    var text:String
)
