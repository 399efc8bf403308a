/*
 * Wraps DynamicsBean entries in a read-only List as one response body.
 */
package com.ixverel.appnew.dynamic.rsp

data class MyDynamicsRsp(
    val list: List<DynamicsBean>
)
