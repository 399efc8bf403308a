/*
 * Pairs a banner list with an item list, both non-null ArrayLists.
 */
package com.ixverel.appnew.home.rsp

import java.util.ArrayList

data class HomeDynamicsListRsp(
    val banner: ArrayList<Banner>,
    val list: ArrayList<DynamicsListBean>
)
