/*
 * Wraps three API calls as Rx subscriptions registered through addSubscribe: an OSS token fetch,
 * an auth code fetch and a user auth submission. Each result goes to the LiveData the caller
 * passes in, and all three share one loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.AudioAuthCodeRsp

class AudioAuthRepository (loadState:MutableLiveData<State>):ApiRepository(){

    /**
     * Shared by all three methods, so overlapping requests report into one state object.
     */
    val loadState =loadState
     fun getOssTokenData(liveData:MutableLiveData<BaseResponse<OssTokenBean>>){

        addSubscribe(apiService.getOssTokenData()
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object:BaseObserver<BaseResponse<OssTokenBean>>(liveData,loadState){}))

    }

    fun getAuthCode(liveData:MutableLiveData<BaseResponse<AudioAuthCodeRsp>>){
        addSubscribe(apiService.getAuthCode()
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object:BaseObserver<BaseResponse<AudioAuthCodeRsp>>(liveData,loadState){}))

    }

    /**
     * All five arguments are passed to apiService.authUser unchanged and in the same order, and
     * nothing is checked here.
     */
    fun authUser(voice_auth_address:String,qq:String,wx:String,auth_img:String,status:Int,liveData:MutableLiveData<BaseResponse<EmptyRsp>>){
        addSubscribe(apiService.authUser(voice_auth_address,qq,wx,auth_img,status)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object:BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){}))

    }

}
