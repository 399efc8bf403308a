/*
 * Holds auto-send settings: message texts, register delay, send interval, send switch and user id.
 */
package com.ixverel.appnew.im.rsp

import java.util.ArrayList

data class AutoSendMessageInfoBean(

    //内容集合
    val content: ArrayList<String>,
    //注册延迟
    val register_delay: Int,
    //发送间隔
    val send_interval: Int,
    //发送开关
    val send_switch: Int,
    //用户id
    val user_id: String

)
