package com.ixverel.appnew.dynamic.rsp

/**
 * The fields are var, so amount and avatar can be changed after the response is built.
 */
data class CommunityNoticeMessageRsp(
    /*获取动态列表运营通告栏数据 封装返回*/
    var amount:Int,//审核中动态个数
    var avatar:String//发表那个动态头像
)
