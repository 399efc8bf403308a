/*
 * Mutable holder for one course entry; id and price stay strings.
 */
package com.ixverel.appnew.home.rsp

data class FreeCourse(
    var flag: String,
    var id: String,
    var img_url: String,
    var learn_amount: Int,
    var name: String,
    var price: String,
    var type_id: Int,
    var type_txt: String
)
