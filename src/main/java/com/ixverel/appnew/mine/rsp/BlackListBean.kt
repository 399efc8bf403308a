package com.ixverel.appnew.mine.rsp

/**
 * 黑名单
 */
data class BlackListBean(
    var id: Int,
    var target: Target,
    var to_user_id: Int,
    var user_from_id: Int
)
