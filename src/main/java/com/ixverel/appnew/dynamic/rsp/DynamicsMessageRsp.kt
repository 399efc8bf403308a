package com.ixverel.appnew.dynamic.rsp

/**
 * 动态消息列表
 */
data class DynamicsMessageRsp(
    val list: List<DynamicsMessageBean>
)
