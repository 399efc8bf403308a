package com.ixverel.appnew.home.rsp

/**
 * apa/voice/index：语音聊天大厅一页
 */
data class VoiceRsp(
    var list: MutableList<VoiceListBean>,
    var pre_rst_ids: String
)
