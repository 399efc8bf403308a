/*
 * Wraps one order_no string; being a data class, equality compares that value.
 */
package com.ixverel.appnew.course.rsp

data class OrderRsp(
        var order_no:String
)
