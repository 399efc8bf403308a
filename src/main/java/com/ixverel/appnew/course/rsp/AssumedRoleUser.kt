/*
 * Data holder with two mutable string properties, Arn and AssumedRoleId.
 */
package com.ixverel.appnew.course.rsp

data class AssumedRoleUser(
    var Arn: String,
    var AssumedRoleId: String
)
