/*
 * Three-level region data: a province holds its cities, and each city holds its area names as
 * plain strings.
 */
package com.ixverel.appnew.common.utilsbean

/**
 * province.json 中的一个省：省名、城市列表，每个城市带地区列表
 */
class JsonBean {
    var name: String = ""
    var cityList: List<CityBean> = ArrayList()

    val pickerViewText: String
        get() = name

    class CityBean {
        var name: String = ""
        var area: List<String> = ArrayList()
    }
}
