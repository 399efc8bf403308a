/*
 * Immutable avatar, id and sex; unlike Users, sex has no default, so callers must always supply
 * it.
 */
package com.ixverel.appnew.dynamic.rsp

data class ZanUser(
    val avatar: String,
    val id: Int,
    val sex: Int
)
