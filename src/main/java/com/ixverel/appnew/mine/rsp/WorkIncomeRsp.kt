/*
 * Serializable response pairing the career and income lists for a work-income screen.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable
import java.util.ArrayList

data class WorkIncomeRsp constructor(var career:ArrayList<Career>, var income:ArrayList<Income>):Serializable
