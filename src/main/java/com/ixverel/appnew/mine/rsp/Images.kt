/*
 * A mutable data class holding a single string, image_best, with generated equals, hashCode and
 * copy.
 */
package com.ixverel.appnew.mine.rsp

data class Images(var image_best: String)
