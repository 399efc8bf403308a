package com.ixverel.appnew.mine.rsp

/**
 * 阿里云实名认证 Token
 */
data class AliyunVerifyTokenRsp(var verifyToken: String, var bizId: String)
