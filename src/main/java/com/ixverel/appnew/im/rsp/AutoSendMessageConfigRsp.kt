package com.ixverel.appnew.im.rsp

/**
 * 功能:自动发送消息配置
 */
data class AutoSendMessageConfigRsp(
    //自动发送消息信息
    var autoSendMessageInfo: AutoSendMessageInfoBean
)
