/*
 * Holds a boolean result together with a score and its threshold.
 */
package com.ixverel.appnew.mine.rsp

data class AttackResult(var result: Boolean, var score: Double, var threshold: Double)
