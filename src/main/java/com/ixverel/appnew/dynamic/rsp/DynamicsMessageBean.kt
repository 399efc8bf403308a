/*
 * Holds one message entry, pairing the from_user and to_user objects with their ids; every field
 * is read-only.
 */
package com.ixverel.appnew.dynamic.rsp

data class DynamicsMessageBean(
    val c_id: Int,
    val content: String,
    val from_user: FromUser,
    val from_user_id: Int,
    val img_url: String,
    val to_user: ToUser,
    val to_user_id: Int,
    val type: Int,
    val updated_at: String
)
