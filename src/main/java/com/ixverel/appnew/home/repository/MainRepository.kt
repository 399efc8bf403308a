/*
 * Fetches config data as a MainRsp through apiService, applies RxSchedulers.ioToMain(), and
 * delivers the result through a BaseObserver tied to the caller's liveData and the shared
 * loadState.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.MainRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class MainRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * Each call starts a fresh request, and the observer returned by subscribeWith goes to
     * addSubscribe.
     */
    fun getConfigData(liveData: MutableLiveData<BaseResponse<MainRsp>>){
        val d = apiService.getConfigData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MainRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }


}
