/*
 * Follows the same request pattern for two voice endpoints. Each call is scheduled with
 * RxSchedulers.ioToMain(), observed by a BaseObserver that writes to the caller's LiveData and the
 * shared loadState, and its disposable is registered through addSubscribe.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.rsp.VoiceRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class VoiceListRepository(loadState: MutableLiveData<State>) : ApiRepository() {

    val loadState = loadState

    /**
     * All six query values are forwarded in order to getVoiceListData without checks, so an empty
     * string or an out-of-range page reaches the service as is.
     */
    fun getVoiceListData(type: Int,page: Int,point: String,province: String, city: String, pre_rst_ids: String, liveData: MutableLiveData<BaseResponse<VoiceRsp>>) {
        val disposable = apiService.getVoiceListData(type,page,point,province,city,pre_rst_ids)
            .compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<VoiceRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun sendVoiceRequest(voice_id: String, liveData: MutableLiveData<BaseResponse<VoiceRequestRsp>>) {
        val disposable = apiService.sendVoiceRequest(voice_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<VoiceRequestRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }
}
