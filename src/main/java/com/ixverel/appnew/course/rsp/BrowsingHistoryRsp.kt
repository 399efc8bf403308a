/*
 * Wraps a mutable ArrayList of BrowsingHistoryItem entries in one list property.
 */
package com.ixverel.appnew.course.rsp

data class BrowsingHistoryRsp(
         var list: ArrayList<BrowsingHistoryItem>
)
