/*
 * Mutable event pairing an integer flag with a string value.
 */
package com.ixverel.appnew.common

class AppEvent(
    var flag: Int,
    var str: String
)
