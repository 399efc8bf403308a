/*
 * A flat Serializable record of profile fields, mostly strings, with a few integer fields.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

/**
 * Inside this package, this List takes precedence over kotlin.collections.List, so code here that
 * needs the collection interface must qualify its name.
 */
data class List(var allow_edit_time: Int, var birthday: String, var career: String, var height: String, var id: Int,
                var introduction: String, var nickname: String, var save_city: String, var social_account_is_show: Int,
                var social_account_qq: String, var social_account_wx: String, var expect_people: String,
                var expect_people_ids: String, var weight: String): Serializable
