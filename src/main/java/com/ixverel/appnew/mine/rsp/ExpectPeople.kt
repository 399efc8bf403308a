/*
 * Serializable selectable option whose isSelect flag is false unless set at construction.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class ExpectPeople(var id: Int, var text: String, var isSelect: Boolean = false): Serializable
