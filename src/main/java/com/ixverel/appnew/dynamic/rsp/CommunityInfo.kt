package com.ixverel.appnew.dynamic.rsp

/**
 * is_zand is an Int flag, not a Boolean. zan_count is a separate field from zan_users.
 */
data class CommunityInfo(
    val commonList: ArrayList<Common>,//评论内容列表
    val created_at: String,//创建时间
    val id: Int,//动态ID
    val message: String,//动态描述
    val pics: ArrayList<String>,//图片
    val user_id: Int,//用户ID
    val users: DynamicsDetailsUsers,//对象类型
    val zan_count: Int,//喜欢的数量
    val is_zand :Int,//是否喜欢
    val zan_users: ArrayList<ZanUser>//喜欢的朋友圈用户
)
