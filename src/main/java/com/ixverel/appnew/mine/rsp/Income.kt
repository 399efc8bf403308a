/*
 * An id and text pair that implements Serializable, so Java serialization can write instances.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class Income(var id: Int, var text: String): Serializable
