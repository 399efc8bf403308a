/*
 * Process-wide singleton holding registration profile fields as mutable strings, each empty until
 * assigned, shared by every reader.
 */
package com.ixverel.appnew.common

object RegisterBean {
    var sex: String = ""
    var nickname: String = ""
    var birthday: String = ""
    var height: String = ""
    var weight: String = ""
    var domainID: String = ""
    var domainWorkID: String = ""
    var incomeID: String = ""
    var province: String = ""
    var city: String = ""
    var headpic: String = ""
}
