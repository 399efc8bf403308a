/*
 * One entry of VoiceRsp.list: a user shown on one page of the voice chat hall.
 */
package com.ixverel.appnew.home.rsp

data class VoiceListBean(
    var user_id: Int,
    var nickname: String,
    var avatar: String,
    var age: Int,
    var sex: Int,
    var coin: Int,
    var voice: String,
    var voice_second: Int,
    var star: Float,
    var status: Int,
    var is_online: Int,
    var is_real_online: Int
)
