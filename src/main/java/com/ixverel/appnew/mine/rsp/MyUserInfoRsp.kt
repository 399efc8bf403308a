/*
 * Implements Serializable, so the profile and its lists can be written through Java serialization.
 */
package com.ixverel.appnew.mine.rsp

import java.io.Serializable

data class MyUserInfoRsp(
    var expect_people : ArrayList<ExpectPeople>,
    var list : List
):Serializable
