/*
 * Holds a user's avatar, nickname, id and age as strings, and status as an integer.
 */
package com.ixverel.appnew.im.rsp

data class UserInfoRsp(

    var avatar: String,

    var nickname: String,

    var id: String,

    var age: String,

    var status: Int

)
