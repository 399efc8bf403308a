/*
 * Pairs content and id with an isSelect flag that defaults to false.
 */
package com.ixverel.appnew.course.rsp

data class ColumnB(var content: String, var id: String, var isSelect: Boolean = false)
