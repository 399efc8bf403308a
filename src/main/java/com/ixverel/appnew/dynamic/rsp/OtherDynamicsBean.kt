/*
 * Data holder for one item with its author, text, pictures and comments; is_zand and zan_count are
 * mutable so they can change in place.
 */
package com.ixverel.appnew.dynamic.rsp

data class OtherDynamicsBean(
    val created_at: String,
    val id: Int,
    var is_zand: Int,
    val message: String,
    val pics: List<String>,
    val user_id: Int,
    val users: Users,
    val commonList: ArrayList<Common>,
    var zan_count: Int
)
