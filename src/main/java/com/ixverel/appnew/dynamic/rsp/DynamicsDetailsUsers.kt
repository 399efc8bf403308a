/*
 * Holds a user's avatar, id, nickname and sex as read-only values.
 */
package com.ixverel.appnew.dynamic.rsp

data class DynamicsDetailsUsers(
    val avatar: String,
    val id: Int,
    val nickname: String,
    val sex: Int
)
