/*
 * Wraps a single CommunityInfo object as the details response body.
 */
package com.ixverel.appnew.dynamic.rsp

data class DynamicsDetailsRsp(
    val communityInfo: CommunityInfo
)
