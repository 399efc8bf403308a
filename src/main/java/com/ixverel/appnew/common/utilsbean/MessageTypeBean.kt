/*
 * Pairs a mutable Int res with a mutable type string.
 */
package com.ixverel.appnew.common.utilsbean

data class MessageTypeBean(var res:Int,var type:String="")
