/*
 * Bundles avatar and date strings, two Int fields and two java.util.ArrayList lists.
 */
package com.ixverel.appnew.mine.rsp

import java.util.ArrayList

data class VipCenterRsp(var avatar:String,var is_vip:Int,var list:ArrayList<VipComBoBean>,var vip_end_date:String,
						var vip_follow_user_limit:Int,var vip_privilege:ArrayList<VipPrivilege>)
