package com.ixverel.appnew.common

import com.ixverel.appnew.common.utilsbean.JsonBean

/**
 * 省市区数据：由 CityActivity / UpdateImformationActivity 解析 province.json 后填入，两处共用
 */
object CommonData {
    var options1Items: ArrayList<JsonBean> = ArrayList()
    val options2Items: ArrayList<ArrayList<String>> = ArrayList()
    val options3Items: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
    var isLoaded = false
}
