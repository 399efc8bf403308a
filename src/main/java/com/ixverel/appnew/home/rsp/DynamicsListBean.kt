/*
 * Holds one entry with its message, pics, user_id and users, where is_zand and zan_count are var,
 * so they can change on the existing object.
 */
package com.ixverel.appnew.home.rsp

data class DynamicsListBean(
    val created_at: String,
    val id: Int,
    var is_zand: Int,
    val message: String,
    val pics: ArrayList<String>,
    val user_id: Int,
    val users: Users,
    var zan_count: Int
)
