package com.ixverel.appnew.http.response

/**
 * 单个数据的基类
 */

open class SingleBaseResponse<T>
