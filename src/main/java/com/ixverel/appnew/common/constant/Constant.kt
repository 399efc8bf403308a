/*
 * Holds process-wide mutable values in one object: config switches and texts, the session, the
 * chat connection flag, location and home-list filters; each starts empty or zero until assigned.
 */
package com.ixverel.appnew.common.constant

import com.alibaba.sdk.android.oss.OSS

/**
 * 全局配置与会话信息：由 apa/config、登录注册和定位填充
 */
object Constant {
    //config
    var ANDROID_VERSION = ""
    var LX_QQ = ""
    var WX_PID = ""
    @JvmField var ALIPAYSHOW = false
    @JvmField var WXPAYSHOW = false
    var VIP_TIME = 0
    var ORDINARY_TIME = 0
    var VOD_IS_SHOW = false
    var FROM_USER_ID = ""
    var CONTENT: MutableList<String> = ArrayList()
    var REGISTER_DELAY = 0
    var SEND_SWITCH = 0
    var SEND_INTERVAL = 0
    var WORD = ""
    var WORD_TIPS = ""
    var HELPER_ID = ""
    var TI_YAN = 0
    var MENPIAO_NV = 0
    var RENLIAN_NV = 0
    var FANGZHA_PATH = ""
    var AUTH_FEE_TEXT = ""
    var AUTH_FEE_TITLE = ""
    var AUTH_SWITCH = 0
    var UPDATE_TAG = 0
    @JvmField var pay_tips = ""

    //会话
    var mToken = ""
    var mUid = ""
    var mHeadPic = ""
    var mIsVip = 0
    /**
     * Starts at 1, unlike the other session flags.
     */
    var mPush = 1
    var iAuthentication = 0
    /**
     * Reading oss before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var oss: OSS

    //融云连接状态
    var connect = false
    val isConnect: Boolean
        get() = connect

    //刚注册完成
    var register = false

    //定位
    var point = ""
    var city = ""
    var province = ""

    //首页列表：性别与只看在线
    var sex_list_key = 0
    var online = 0
    val isOnline: Int
        get() = online
    var isHideHomeTip = false
}
