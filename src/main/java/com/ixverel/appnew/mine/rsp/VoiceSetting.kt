/*
 * Holds one voice setting; all four fields, even coin and voice_second, are strings.
 */
package com.ixverel.appnew.mine.rsp

data class VoiceSetting(
    var coin: String,
    var description: String,
    var voice: String,
    var voice_second: String
)
