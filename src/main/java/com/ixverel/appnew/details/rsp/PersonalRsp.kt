/*
 * Holds one user's profile as deserialized from JSON with Gson, including photos, contact
 * accounts, integer status fields and an optional voice object.
 */
package com.ixverel.appnew.details.rsp

import com.google.gson.annotations.SerializedName
import com.ixverel.appnew.home.rsp.Photo

data class PersonalRsp(
var active_at: String,
var age: String,
var authentication: Int,
var face_authentication: Int,
var avatar: String,
var career: String,
var gaode_location: String,
var save_city: String,
var height: String,
var height_is_lock: Int,
var id: Int,
var follow: Int,
var is_promoter: Int,
var is_real_user: Int,
var is_vip: Int,
var is_allow_voice: Int,
var nickname: String,
var expect_people: String,
var phone: String,
var photos: ArrayList<Photo>,
var community: ArrayList<String>,
var sex: Int,
var show_private_auth_price: Float,
var show_user_auth: Int,
var show_user_auth_left: Int,
var show_user_auth_num: Int,
var social_account_qq: String,
var social_account_wx: String,
var startSign: String,
var weight: String,
var income:String,
var introduction:String,
var social_account_is_show:Int,
@SerializedName("vocie_obj")
var vocieObj: VocieObj? = null)
