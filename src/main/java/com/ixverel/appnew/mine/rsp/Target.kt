/*
 * Mutable value record of one user's profile; equality compares all seven properties.
 */
package com.ixverel.appnew.mine.rsp

data class Target(
    var avatar: String,
    var id: Int,
    var sex: Int,
    var is_vip: Int,
    var nickname: String,
    var face_authentication: Int,
    var authentication: Int
)
