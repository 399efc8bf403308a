/*
 * Groups two token strings, a User and an integer status into one mutable response.
 */
package com.ixverel.appnew.mine.rsp

data class LoginRsp(var rongcloud_token: String, var token: String, var user: User, var status: Int)
