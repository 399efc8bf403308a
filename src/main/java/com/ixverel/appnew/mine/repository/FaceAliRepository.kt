/*
 * Sends a face verification business id with account details to the API and delivers the
 * verification status response into the caller's LiveData.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.AliyunVerifyStatusRsp

class FaceAliRepository(loadState:MutableLiveData<State>):ApiRepository(){

    val loadState =loadState
    //w_x微信帐号  q_q  qq帐号
    fun getVerifyFaceResult(bizId:String,q_q:String,w_x:String,status:String,liveData:MutableLiveData<BaseResponse<AliyunVerifyStatusRsp>>){

        // The four strings go to the API unchanged and unchecked, and status travels as a String,
        // not a number.
        addSubscribe(apiService.getVerifyFaceResult(bizId,q_q,w_x,status)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object: BaseObserver<BaseResponse<AliyunVerifyStatusRsp>>(liveData,loadState){}))

    }
}
