/*
 * Starts network calls for user info, call (mic) handling, app updates, automatic messages, the
 * "mine" page, OSS token data and a live check, and routes each result to a LiveData the caller
 * supplies. Every method follows the same steps. It builds the apiService call, applies the
 * RxSchedulers.ioToMain() transformer, and subscribes with a BaseObserver built from the caller's
 * liveData and this repository's loadState. The resulting observer then goes to addSubscribe from
 * ApiRepository.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.MicRsp
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.im.rsp.AutoSendMessageConfigRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.mine.rsp.CheckLiveRsp
import com.ixverel.appnew.mine.rsp.UpdateAppRsp

/**
 * loadState is passed to every observer this class creates, so all of its requests report into one
 * State holder. A caller watching it cannot tell which request a state came from.
 */
class HomeRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * Each call starts a new request at subscribeWith. Calling it twice before the first answer
     * arrives runs two requests that both deliver into the same liveData.
     */
    fun getUserInfo(user_id:Int,liveData: MutableLiveData<BaseResponse<UserInfoRsp>>){
        // compose has to come before subscribeWith so the transformer covers the subscription. In
        // RxJava, subscribeWith returns the observer it was given, so d is this BaseObserver.
        val d = apiService.getUserInfo(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<UserInfoRsp>>(liveData,loadState){

            })
        // The observer is handed to addSubscribe instead of being dropped once the request has
        // started.
        addSubscribe(d)
    }

    /**
     * Both ids are forwarded to apiService.accept as the strings given, with no parsing or checks
     * here.
     */
    fun accept(master_user_id:String,call_id:String,liveData: MutableLiveData<BaseResponse<MicRsp>>){
        val d = apiService.accept(master_user_id,call_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MicRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun finishVoice(call_id:String,liveData: MutableLiveData<BaseResponse<MicRsp>>){
        val d = apiService.finishVoice(call_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MicRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun submitVoiceRecord(call_id:String,liveData: MutableLiveData<BaseResponse<MicRsp>>){
        val d = apiService.submitVoiceRecord(call_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MicRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun updateApp(liveData: MutableLiveData<BaseResponse<UpdateAppRsp>>){
        val d = apiService.updateApp()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<UpdateAppRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun autoSendMessage(from_user_id:String,content:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        val d = apiService.autoSendMessage(from_user_id,content)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun autoSendMessageConfig(liveData: MutableLiveData<BaseResponse<AutoSendMessageConfigRsp>>){
        val d = apiService.autoSendMessageConfig()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<AutoSendMessageConfigRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    fun getMineData(liveData: MutableLiveData<BaseResponse<MineRsp>>){
        val d = apiService.getMineData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MineRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }
    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>){
        val d = apiService.getOssTokenData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData,loadState){

            })
        addSubscribe(d)
    }
    /**
     * image_url and phone go to apiService.checkLive unchanged, and nothing here rejects empty
     * values.
     */
    fun checkLive(image_url:String,phone:String,liveData: MutableLiveData<BaseResponse<CheckLiveRsp>>){
        val d = apiService.checkLive(image_url,phone)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<CheckLiveRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }
}
