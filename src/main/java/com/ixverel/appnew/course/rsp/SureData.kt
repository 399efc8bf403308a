/*
 * img_url and name default to empty strings; the other seven fields must be passed at
 * construction.
 */
package com.ixverel.appnew.course.rsp

data class SureData(
    var id: String,
    var img_url: String="",
    var is_all: Int,
    var item_img_url: String,
    var item_name: String,
    var item_price: String,
    var name: String="",
    var order_description: String,
    var price: String
)
