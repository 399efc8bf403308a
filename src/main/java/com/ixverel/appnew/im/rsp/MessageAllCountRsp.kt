/*
 * Wraps one mutable integer count, with the same shape as MessageCountRsp.
 */
package com.ixverel.appnew.im.rsp

data class MessageAllCountRsp(

    var count: Int

)
