/*
 * Carries a single mutable Int status code, which no code here interprets.
 */
package com.ixverel.appnew.dynamic.rsp

data class PraiseRsp(
    var status: Int
)
