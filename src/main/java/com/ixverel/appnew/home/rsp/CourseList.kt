/*
 * Pairs a name and column_id with a mutable ArrayList of FreeCourse items.
 */
package com.ixverel.appnew.home.rsp

data class CourseList(
    var list: ArrayList<FreeCourse>,
    var name: String,
    var column_id: String
)
