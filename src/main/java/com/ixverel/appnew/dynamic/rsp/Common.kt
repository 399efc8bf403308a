/*
 * Holds one comment record, giving both the sender and the recipient as an id and as a nested user
 * object.
 */
package com.ixverel.appnew.dynamic.rsp

data class Common(
    val c_id: Int,
    val content: String,//评论内容
    val created_at: String,
    val from_user: FromUser,
    val from_user_id: Int,
    val id: Int,
    val to_user: ToUser,
    val to_user_id: Int,
    val type: Int
)
