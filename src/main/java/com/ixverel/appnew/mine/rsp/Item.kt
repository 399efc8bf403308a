/*
 * The same shape as Income but a separate type, so the two are never equal.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class Item(var id: Int, var text: String): Serializable
