/*
 * Pairs a name with an ArrayList of TeacherBean entries, the same shape as IconList.
 */
package com.ixverel.appnew.home.rsp

data class LecturerList(
    var list: ArrayList<TeacherBean>,
    var name: String
)
