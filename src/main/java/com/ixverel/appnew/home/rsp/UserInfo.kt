/*
 * Holds one user's profile as a data class, so equality, hashing and copy cover every listed
 * field, including the photos and community lists.
 */
package com.ixverel.appnew.home.rsp

/**
 * Every property is var and none is nullable, so any field can be reassigned after construction
 * but never set to null.
 */
data class UserInfo(
    var authentication: Int,
    var check_avatar_status: Int,
    var check_avatar_url: String,
    var avatar: String,
    var coin: Int,
    var haveReadFireCount: Int,
    var id: Int,
    var is_promoter: Int,
    var is_real_user: Int,
    var is_vip: Int,
    var myp: String,
    var myp_realname: String,
    var nickname: String,
    var phone: String,
    var photos: List<Photo>,
    var sex: Int,
    var viewMeCount: Int,
    var face_authentication: Int,
    var vip_end_time: String,
    var notify_amount: Int,
    var auth_switch: Int,
    var community: ArrayList<String>
)
