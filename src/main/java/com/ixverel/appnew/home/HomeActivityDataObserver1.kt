/*
 * Observes responses with an empty payload and ignores every update it receives, null or not.
 */
package com.ixverel.appnew.home

import android.arch.lifecycle.Observer
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

object HomeActivityDataObserver1 : Observer<BaseResponse<EmptyRsp>> {
    override fun onChanged(response: BaseResponse<EmptyRsp>?) {
    }
}
