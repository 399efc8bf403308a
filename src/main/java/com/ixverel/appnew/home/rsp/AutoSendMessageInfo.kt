/*
 * Carries read-only settings: content strings, register_delay, send_interval, Int send_switch and
 * switch values, a user_id and a users list.
 */
package com.ixverel.appnew.home.rsp

data class AutoSendMessageInfo(
    val content: ArrayList<String>,
    val register_delay: Int,
    val send_interval: Int,
    val send_switch: Int,
    val switch: Int,
    val user_id: String,
    val users: List<User>
)
