/*
 * Pairs a name with a mutable ArrayList of AD entries, both declared var.
 */
package com.ixverel.appnew.home.rsp

data class AdvList(
    var list: ArrayList<AD>,
    var name: String
)
