package com.ixverel.appnew.mine.rsp

/**
 * 实名认证状态
 */
data class AliyunVerifyStatusRsp(var verifyStatus: Int)
