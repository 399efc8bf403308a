/*
 * Flat data class of ten mutable non-null fields, where is_all is the only Int and the rest are
 * Strings.
 */
package com.ixverel.appnew.course.rsp

data class CourseBean(
    var course_id:String,
    var course_item_id:String,
    var id:String,
    var img_url:String,
    var is_all:Int,
    var name:String,
    var second_txt:String,
    var total_num:String,
    var type:String,
    var type_txt:String
)
