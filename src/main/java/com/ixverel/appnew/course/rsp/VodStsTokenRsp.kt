/*
 * Holds a response made of an assumed role user, credentials and a request id.
 */
package com.ixverel.appnew.course.rsp

data class VodStsTokenRsp(
    var AssumedRoleUser: AssumedRoleUser,
    var Credentials: Credentials,
    var RequestId: String
)
