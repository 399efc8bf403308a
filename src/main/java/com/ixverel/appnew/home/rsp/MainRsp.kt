/*
 * Holds a flat set of strings and integer flags plus two nested objects, as one Kotlin data class
 * whose equality and copy() cover all fields.
 */
package com.ixverel.appnew.home.rsp

/**
 * Only autoSendMessageInfo and fangzha are val; every other field can be reassigned after
 * construction.
 */
data class MainRsp(
    var android_version: String,
    var lx_qq: String,
    var mhtp_show_android: Int,
    var myp_show_android: Int,
    var user_fire_second: Int,
    var vip_user_fire_second: Int,
    var appid: String,
    var appkey: String,
    var man_verify_is_pay: Int,
    var wx_pid: String,
    var vod_is_show: Int,
    var xieyi: String,
    var yinsi: String,
    var register_pay: Int,
    var kefu_id: String,
    var fangzha_path: String,
    var tiyan_5: Int,
    var menpiao_nv: Int,
    var renlian_nv: Int,
    val autoSendMessageInfo: AutoSendMessageInfo,
    val fangzha: Fangzha
)
