/*
 * Serializable data class pairing an integer id and text with a mutable ArrayList of Item.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class Career(var id: Int,var item: ArrayList<Item>, var text: String): Serializable
