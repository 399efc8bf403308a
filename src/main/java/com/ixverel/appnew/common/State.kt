/*
 * Pairs a StateType code with a message and tip, defaulting to empty and zero.
 */
package com.ixverel.appnew.common

import com.ixverel.appnew.common.constant.StateType

data class State(
    var code: StateType,
    var msg: String = "",
    var tip: Int = 0
)
