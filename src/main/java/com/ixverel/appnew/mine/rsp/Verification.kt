/*
 * Wraps a single mutable Ref1 value in a data class.
 */
package com.ixverel.appnew.mine.rsp

data class Verification(var ref1:Ref1)
