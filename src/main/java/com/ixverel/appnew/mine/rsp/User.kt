/*
 * Carries one user's record as mutable data-class fields, mostly Int flags and strings.
 */
package com.ixverel.appnew.mine.rsp

/**
 * Only device_is_change, face_authentication and face_retained_image_url have defaults.
 */
data class User(var authentication:Int,var coin:Int,var id:String,var is_promoter:Int,var is_real_user:Int,
	var myp:String,var myp_realname:String,var nickname:String,var phone:String,var sex:Int,
				var is_vip:Int,var man_verify_is_pay:Int,var device_is_change:Int = 0,var auth_fee_text: AuthFeeTextBean,
				var auth_switch :Int,var face_authentication:Int = 0,var face_retained_image_url:String="",var avatar:String)
