/*
 * Wraps one mutable SureData value, so equality relies on SureData's own equals.
 */
package com.ixverel.appnew.course.rsp

data class ConfirmDataRsp(var sureData: SureData)
