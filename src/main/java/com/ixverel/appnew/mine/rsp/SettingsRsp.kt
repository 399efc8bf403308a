/*
 * Holds settings: is_allow_push and is_allow_voice as Int values, a voice_setting object, and
 * agreement and safe strings.
 */
package com.ixverel.appnew.mine.rsp

data class SettingsRsp(
    var agreement: String,
    var is_allow_push: Int,
    var is_allow_voice: Int,
    var voice_setting: VoiceSetting,
    var safe: String
)
