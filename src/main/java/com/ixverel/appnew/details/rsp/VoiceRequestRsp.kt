/*
 * Mutable data class of three integers; equality compares all three.
 */
package com.ixverel.appnew.details.rsp

data class VoiceRequestRsp(var allowStatus: Int, var coin: Int, var price: Int)
