/*
 * Groups seven required fields, where id and price are Strings and learn_amount and type_id are
 * Ints.
 */
package com.ixverel.appnew.home.rsp

data class HotCourseBean(
    var id: String,
    var img_url: String,
    var learn_amount: Int,
    var name: String,
    var price: String,
    var type_id: Int,
    var type_txt: String
)
