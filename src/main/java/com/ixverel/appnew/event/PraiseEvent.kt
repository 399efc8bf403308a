/*
 * Mutable holder of a source value, a praise flag, a position and a count.
 */
package com.ixverel.appnew.event

class PraiseEvent (
    var from:Int,
    var isPraise:Boolean,
    var pos:Int,
    var count:Int
)
