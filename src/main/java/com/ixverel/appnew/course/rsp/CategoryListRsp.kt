/*
 * Wraps a mutable java.util.ArrayList of Category entries in a data class.
 */
package com.ixverel.appnew.course.rsp

import java.util.ArrayList

data class CategoryListRsp(

    var list: ArrayList<Category>
)
