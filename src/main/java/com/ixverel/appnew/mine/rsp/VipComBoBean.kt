/*
 * Holds one package entry's id, labels and prices; price is a Float while every other price field
 * is a String.
 */
package com.ixverel.appnew.mine.rsp

/**
 * isSelected defaults to false, so callers may omit it, and as a var it can be toggled later.
 */
data class VipComBoBean(
    var apple_pay_id: String,
    var id: Int,
    var month_average: String,
    var name: String,
    var flag: Int,
    var flag_img_url: String,
    var old_price: String,
    var day_average: String,
    var price: Float,
    var price_en: String,
    var price_apple: String,
    var isSelected: Boolean = false,
)
