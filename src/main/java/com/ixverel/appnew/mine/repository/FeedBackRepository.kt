/*
 * Submits user feedback text and a contact value to the API and reports the response into the
 * caller's LiveData.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class FeedBackRepository (loadState:MutableLiveData<State>):ApiRepository(){
    val loadState =loadState
    fun feedback(content:String,contact:String,liveData:MutableLiveData<BaseResponse<EmptyRsp>>){
        // Neither string is trimmed or checked before sending, and loading state goes to the
        // shared loadState.
        addSubscribe(apiService.feedback(content,contact)
                  .compose(RxSchedulers.ioToMain())
                  .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){}))


    }

}
