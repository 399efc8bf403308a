/*
 * Mutable data class bundling four integer fields, with generated equals and copy.
 */
package com.ixverel.appnew.details.rsp

data class ShowPrivateAuthStatusRsp(
    var showPrivateAuthStatus: Int,
    var user_new_member_auth_limit: Int,
    var is_left: Int,
    var left_num: Int
)
