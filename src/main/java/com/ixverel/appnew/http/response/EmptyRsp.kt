package com.ixverel.appnew.http.response

/**
 * 无参数的响应值
 */

class EmptyRsp
