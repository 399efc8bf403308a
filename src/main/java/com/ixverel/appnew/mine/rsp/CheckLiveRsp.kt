/*
 * Response holding one mutable integer named live, compared by value as a data class.
 */
package com.ixverel.appnew.mine.rsp

data class CheckLiveRsp (
    var live: Int
)
