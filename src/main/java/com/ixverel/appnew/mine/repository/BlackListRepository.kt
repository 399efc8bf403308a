/*
 * Loads a page of the block list and removes users from it, each as an API request whose result
 * goes to the caller's LiveData while all requests share one loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.BlackListRsp

class BlackListRepository (loadState: MutableLiveData<State>): ApiRepository() {

    val loadState =loadState

    /**
     * Each call opens a new subscription, so repeated calls with one liveData all write into it.
     */
    fun getBlackList(page:Int,liveData:MutableLiveData<BaseResponse<BlackListRsp>>){

        addSubscribe(apiService.getBlackList(page)

                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<BlackListRsp>>(liveData,loadState){   }))

    }

    /**
     * The list is not reloaded here, so a caller wanting a fresh list must call getBlackList
     * again.
     */
    fun removeBlackList(user_id:String,liveData:MutableLiveData<BaseResponse<EmptyRsp>>){

        addSubscribe(apiService.removeBlackList(user_id)

                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){   }))

    }
}
