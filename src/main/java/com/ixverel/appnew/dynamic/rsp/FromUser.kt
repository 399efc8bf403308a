/*
 * Holds the avatar, id and nickname used as DynamicsMessageBean.from_user.
 */
package com.ixverel.appnew.dynamic.rsp

data class FromUser(
    val avatar: String,
    val id: Int,
    val nickname: String
)
