/*
 * Pairs a word string with its word_tip string, both read-only after construction.
 */
package com.ixverel.appnew.home.rsp

data class Fangzha(
    val word: String,
    val word_tip: String
)
