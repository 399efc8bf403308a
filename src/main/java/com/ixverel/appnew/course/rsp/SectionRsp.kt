/*
 * Wraps a mutable ArrayList of Column values; equality and copy() come from the data class.
 */
package com.ixverel.appnew.course.rsp

data class SectionRsp(
    var columns: ArrayList<Column>
)
