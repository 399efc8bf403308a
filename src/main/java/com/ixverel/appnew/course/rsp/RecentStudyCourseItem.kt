/*
 * Flat data class with ten mutable fields: type and is_free are Int, while price is held as a
 * String.
 */
package com.ixverel.appnew.course.rsp

data class RecentStudyCourseItem(
    var course_id: String,
    var course_item_id: String,
    var id: String,
    var img_url: String,
    var name: String,
    var price: String,
    var second_txt: String,
    var type: Int,
    var is_free: Int,
    var type_txt: String
)
