/*
 * Groups an access key pair, its expiration and a security token, all as strings.
 */
package com.ixverel.appnew.course.rsp

data class Credentials (
    var AccessKeyId : String,
    var AccessKeySecret : String,
    var Expiration : String,
    var SecurityToken : String
)
