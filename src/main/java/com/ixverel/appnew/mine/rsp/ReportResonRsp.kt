/*
 * Wraps one mutable ArrayList of ResonBean entries, each an Int id with its text.
 */
package com.ixverel.appnew.mine.rsp

data class ReportResonRsp(
    var list:ArrayList<ResonBean>
)
