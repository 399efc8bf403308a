/*
 * Response wrapping a mutable ArrayList of CoinBean entries under the single field list.
 */
package com.ixverel.appnew.mine.rsp

data class CoinPackageRsp(var list: ArrayList<CoinBean>)
