/*
 * Holds one AD entry with a course_id, an img_url and an Int type, all reassignable.
 */
package com.ixverel.appnew.home.rsp

data class AD(
    var course_id: String,
    var img_url: String,
    var type: Int
)
