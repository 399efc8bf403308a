/*
 * Generic response envelope carrying the payload data with a status code and a message.
 */
package com.ixverel.appnew.http.response

open class BaseResponse<T>(
        var data: T,
        var status: Int = -1,  //默认值
        var message: String = "" //默认值
)
