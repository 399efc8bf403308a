/*
 * Holds one dynamic entry with its pics, comments and zan_users; zan_count and is_zand are the
 * only var fields, so they can change without copy().
 */
package com.ixverel.appnew.dynamic.rsp

data class DynamicsBean(
    val commonList: ArrayList<Common>,
    val created_at: String,
    val id: Int,
    val message: String,
    val pics: ArrayList<String>,
    val user_id: Int,
    val users: Users,
    var zan_count:Int,
    var is_zand:Int,
    val zan_users: ArrayList<LikeUsers>,
)
