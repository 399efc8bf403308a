/*
 * Teacher record; its generated equals compares the tags array by identity, not contents.
 */
package com.ixverel.appnew.home.rsp

data class TeacherBean(
    var fg_img: String,
    var id: String,
    var learn_amount: Int,
    var name: String,
    var push_amount: Int,
    var tags: Array<String>
)
