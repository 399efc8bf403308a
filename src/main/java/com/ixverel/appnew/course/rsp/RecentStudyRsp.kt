/*
 * Wraps a mutable, non-null ArrayList of RecentStudyCourseItem entries under the name list.
 */
package com.ixverel.appnew.course.rsp

data class RecentStudyRsp(
     var list:ArrayList<RecentStudyCourseItem>
)
