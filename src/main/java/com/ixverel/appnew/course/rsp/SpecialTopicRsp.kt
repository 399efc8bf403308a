/*
 * A plain class rather than a data class, so instances compare by identity and have no copy().
 */
package com.ixverel.appnew.course.rsp

class SpecialTopicRsp(
        var specials:ArrayList<ColumnB>
)
