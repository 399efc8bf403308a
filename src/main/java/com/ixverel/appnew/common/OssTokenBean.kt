package com.ixverel.appnew.common

import com.ixverel.appnew.course.rsp.Credentials

/**
 * apa/getOssStsToken 返回的 OSS 临时凭证
 */
data class OssTokenBean(
    var Credentials: Credentials,
    var end_point: String,
    var access_key_id: String,
    var access_key_secret: String,
    var sts_token: String
)
