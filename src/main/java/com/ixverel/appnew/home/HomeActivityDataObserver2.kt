/*
 * Observes responses with an empty payload and logs a fixed error-level message for each non-null
 * update.
 */
package com.ixverel.appnew.home

import android.arch.lifecycle.Observer
import com.orhanobut.logger.Logger
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

object HomeActivityDataObserver2 : Observer<BaseResponse<EmptyRsp>> {
    override fun onChanged(response: BaseResponse<EmptyRsp>?) {
        // Nothing is logged for a null update.
        if (response == null) return
        Logger.e("===========定位提交成功=========")
    }
}
