package com.ixverel.appnew.mine.rsp

import java.util.ArrayList

/**
 * 黑名单列表
 */
data class BlackListRsp(var list: ArrayList<BlackListBean>)
