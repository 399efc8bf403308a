/*
 * Wraps a single Int follow value, declared var so it can be reassigned.
 */
package com.ixverel.appnew.home.rsp

data class FollowRsp(
    var follow: Int
)
