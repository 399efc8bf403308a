/*
 * Pairs a Double confidence value with a Thresholds object; neither has a default.
 */
package com.ixverel.appnew.mine.rsp

data class Ref1(
    var confidence: Double,
    var thresholds: Thresholds
)
