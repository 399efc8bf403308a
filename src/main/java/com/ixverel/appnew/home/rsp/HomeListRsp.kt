/*
 * Wraps a mutable list of HomeListBean entries together with the pre_rst_ids string.
 */
package com.ixverel.appnew.home.rsp

data class HomeListRsp(
    var list: MutableList<HomeListBean>,
    var pre_rst_ids:String
)
