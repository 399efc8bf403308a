/*
 * Requests app update information from the API and routes the outcome into caller-supplied
 * LiveData, with loading progress reported through one shared state LiveData.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.UpdateAppRsp

class AboutWeRepository(loadState:MutableLiveData<State>):ApiRepository(){
    /**
     * The same state object is given to every observer this repository creates.
     */
    val loadState =loadState

    fun updateApp(liveData:MutableLiveData<BaseResponse<UpdateAppRsp>>){
        addSubscribe(apiService.updateApp()
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object :BaseObserver<BaseResponse<UpdateAppRsp>>(liveData,loadState){
                }))

    }
}
