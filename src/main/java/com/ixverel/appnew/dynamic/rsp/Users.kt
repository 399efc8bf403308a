/*
 * User summary like ToUser, except that sex is mutable and defaults to 1 when the constructor call
 * leaves it out.
 */
package com.ixverel.appnew.dynamic.rsp

data class Users(
    val avatar: String,
    val id: Int,
    val nickname: String,
    var sex: Int = 1
)
