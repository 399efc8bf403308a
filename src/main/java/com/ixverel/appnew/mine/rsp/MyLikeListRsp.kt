/*
 * Wraps the returned list of liked users in a mutable ArrayList.
 */
package com.ixverel.appnew.mine.rsp

data class MyLikeListRsp (
    var list : ArrayList<MyLikeListBean>
)
