/*
 * Immutable user summary of avatar, id and nickname; data class equality compares all three.
 */
package com.ixverel.appnew.dynamic.rsp

data class ToUser(
    val avatar: String,
    val id: Int,
    val nickname: String
)
