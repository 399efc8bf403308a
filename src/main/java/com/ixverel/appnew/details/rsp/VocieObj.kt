/*
 * Mutable data class with integer ids, two strings, a seconds count and status.
 */
package com.ixverel.appnew.details.rsp

data class VocieObj(
    var id: Int,
    var user_id: Int,
    var description: String,
    var voice: String,
    var voice_second: Int,//语音时长
    var status: Int
)
