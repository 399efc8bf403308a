/*
 * Describes one user in a list of liked users, with yes/no states and counts stored as integers.
 */
package com.ixverel.appnew.mine.rsp

/**
 * Age and height arrive as text, while vip_end_time is a Long.
 */
data class MyLikeListBean(
    var active_at : String,
    var age : String,
    var authentication: Int,
    var face_authentication: Int,
    var avatar : String,
    var career : String,
    var follow : Int,
    var gaode_location: String,
    var height: String,
    var id: Int,
    var is_online: Int,
    var is_vip: Int,
    var nickname: String,
    var sex: Int,
    var startSign: String,
    var vip_end_time: Long
)
