/*
 * Holds a mutable, non-null ArrayList of CourseBean entries under the name list.
 */
package com.ixverel.appnew.course.rsp

data class MyCoureseListRsp(
    var list: ArrayList<CourseBean>
)
