/*
 * Bundles four list objects into one mutable, non-null response holder.
 */
package com.ixverel.appnew.home.rsp

data class HomeCourseRsp(
    var adv_list: AdvList,
    var course_list: CourseList,
    var icon_list: IconList,
    var lecturer_list: LecturerList
)
