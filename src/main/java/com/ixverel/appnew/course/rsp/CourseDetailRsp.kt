/*
 * Holds a course detail response as mutable properties, with its entries kept as an ArrayList of
 * Item.
 */
package com.ixverel.appnew.course.rsp

import java.util.ArrayList

/**
 * Count fields mix Int and String types, so String ones need parsing before arithmetic.
 */
data class CourseDetailRsp (
    var current_free_num : Int,
    var current_num : Int,
    var free_num : String,
    var id : Int,
    var detail : String,
    var img_url : String,
    var items :ArrayList<Item>,
    var learn_amount : Int,
    var name : String,
    var o_price : String,
    var price : String,
    var second : Int,
    var second_txt : String,
    var total_num : String,
    var type_id : String
)
