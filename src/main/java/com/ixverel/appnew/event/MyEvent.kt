/*
 * Carries a string tag with an untyped, nullable payload; both fields are mutable.
 */
package com.ixverel.appnew.event

data class MyEvent(var tag:String,var event:Any?)
