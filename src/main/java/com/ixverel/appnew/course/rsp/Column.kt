/*
 * Holds three non-null mutable strings, with data-class equality, hashCode and copy.
 */
package com.ixverel.appnew.course.rsp

data class Column(var content: String, var id: String, var img_url: String)
