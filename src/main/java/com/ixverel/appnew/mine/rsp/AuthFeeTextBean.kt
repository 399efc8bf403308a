/*
 * Pairs a title with its content text in one data object.
 */
package com.ixverel.appnew.mine.rsp

data class AuthFeeTextBean(var title: String, var content: String)
