/*
 * Hands each non-null token response to a new background thread, which passes its data to the
 * owning activity's initOssData.
 */
package com.ixverel.appnew.home

import android.arch.lifecycle.Observer
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse

class HomeActivityDataObserver9(val activity: HomeActivity) : Observer<BaseResponse<OssTokenBean>> {
    override fun onChanged(response: BaseResponse<OssTokenBean>?) {
        if (response == null) return
        // A fresh thread per update runs initOssData off the observer's calling thread.
        Thread(HomeActivityDataObserver9Lambda1(response,this)).start()
    }
}
