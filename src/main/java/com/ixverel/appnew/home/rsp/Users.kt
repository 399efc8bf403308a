/*
 * Holds a brief user record whose four fields are read-only vals.
 */
package com.ixverel.appnew.home.rsp

data class Users(
    val avatar: String,
    val id: Int,
    val sex: Int,
    val nickname: String
)
