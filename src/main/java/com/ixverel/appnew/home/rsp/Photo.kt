/*
 * Mutable photo record; implementing Serializable lets Java serialization write all its fields.
 */
package com.ixverel.appnew.home.rsp

import java.io.Serializable

data class Photo(
    var content: String,
    var id: Int,
    var is_checked: Int,
    var is_real: Int,
    var type: Int
) : Serializable
