package com.ixverel.appnew.mine.rsp

/**
 * 语音认证码信息
 */
data class AudioAuthCodeRsp(var code: Int, var needAuthImg: Int)
