/*
 * One entry of the items list in CourseDetailRsp; only isPlaying has a default, false, so callers
 * may omit it.
 */
package com.ixverel.appnew.course.rsp

data class Item(
    var bid: String,
    var id: String,
    var img_url:String,
    var is_free: Int,
    var learn_amount:Int,
    var name:String,
    var price:String,
    var is_have_auth:Int,
    var second:Int,
    var second_txt:String,
    var type:String,
    var type_txt:String,
    var isPlaying:Boolean = false
)
