/*
 * Wraps one mutable UserInfo; copy() shares that same UserInfo reference.
 */
package com.ixverel.appnew.home.rsp

data class MineRsp(
    var userInfo: UserInfo
)
