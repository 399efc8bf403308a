/*
 * Serializable entry with integer id, name, apple_pay_id and two prices kept as strings.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class CoinBean(
    var apple_pay_id: String,
    var id: Int,
    var name: String,
    var price: String,
    var price_apple: String
): Serializable
