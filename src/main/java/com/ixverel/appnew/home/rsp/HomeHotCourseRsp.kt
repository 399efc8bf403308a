package com.ixverel.appnew.home.rsp

import java.util.ArrayList

/**
 * description 首页热门课程
 */
data class HomeHotCourseRsp(
    var list: ArrayList<HotCourseBean>,
    var name: String
)
