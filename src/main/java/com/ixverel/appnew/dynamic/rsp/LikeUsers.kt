/*
 * Holds the avatar, id and sex of each entry in DynamicsBean.zan_users.
 */
package com.ixverel.appnew.dynamic.rsp

data class LikeUsers(
    val avatar: String,
    val id: Int,
    val sex: Int
)
