/*
 * Mutable data holder for one list entry; even price and total_num are Strings.
 */
package com.ixverel.appnew.course.rsp

data class BrowsingHistoryItem(
    var course_id: String,
    var id: String,
    var img_url: String,
    var name: String,
    var price: String,
    var second_txt: String,
    var total_num: String,
    var type: String,
    var type_txt: String
)
