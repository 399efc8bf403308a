/*
 * Immutable record pairing an Int send value with a user_id string.
 */
package com.ixverel.appnew.home.rsp

data class User (
    val send: Int,
    val user_id: String
)
