/*
 * Category data holder in which learn_amount is an Int, whereas price is a String.
 */
package com.ixverel.appnew.course.rsp

data class Category(
    var id: String,
    var img_url: String,
    var learn_amount: Int,
    var name: String,
    var price: String,
    var type_text: String
)
