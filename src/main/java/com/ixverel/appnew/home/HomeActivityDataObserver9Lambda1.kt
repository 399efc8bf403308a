/*
 * Runnable that, when run, forwards the captured response's data, possibly null, to the observer's
 * activity through initOssData.
 */
package com.ixverel.appnew.home

import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse

class HomeActivityDataObserver9Lambda1(private val response: BaseResponse<OssTokenBean>,
                                       private val observer: HomeActivityDataObserver9) : Runnable{
    override fun run() {
        observer.activity.initOssData(response.data)
    }
}
