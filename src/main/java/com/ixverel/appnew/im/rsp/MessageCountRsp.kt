/*
 * Wraps one mutable integer count; equality and hashCode use only count.
 */
package com.ixverel.appnew.im.rsp

data class MessageCountRsp(

    var count: Int

)
