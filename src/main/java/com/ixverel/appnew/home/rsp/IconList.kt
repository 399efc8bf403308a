/*
 * Pairs a name with an ArrayList of Menu entries, and both fields are required.
 */
package com.ixverel.appnew.home.rsp

data class IconList(
        var list: ArrayList<Menu>,
        var name: String
)
