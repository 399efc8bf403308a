/*
 * Wraps the OtherDynamicsBean items as one list, keeping the order it was given.
 */
package com.ixverel.appnew.dynamic.rsp

data class OtherDynamicsRsp(
    val list: List<OtherDynamicsBean>
)
