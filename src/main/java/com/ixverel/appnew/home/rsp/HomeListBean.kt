/*
 * Holds one user entry of the home list: mostly String fields, Int flags and ids, and a Long
 * vip_end_time, with no field having a default.
 */
package com.ixverel.appnew.home.rsp

data class HomeListBean(
        var active_at:String,
        var age:String,
        var authentication:Int,
        var face_authentication:Int,
        var avatar:String,
        var career:String,
        var gaode_location:String,
        var height:String,
        var id:Int,
        var follow:Int,
        var is_online:Int,
        var is_vip:Int,
        var nickname:String,
        var sex:Int,
        var startSign:String,
        var distance:String,
        var vip_end_time:Long
)
