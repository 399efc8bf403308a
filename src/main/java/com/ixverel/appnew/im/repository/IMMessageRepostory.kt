/*
 * Sends the IM screen's network requests for chat records, user info, blacklist changes, voice
 * requests, message counts, profile data, checks and OSS tokens. Every method builds the same
 * chain: an apiService call, the ioToMain transformer, then a BaseObserver given the caller's
 * LiveData and the shared loadState, registered through addSubscribe. No method returns a value,
 * so results reach callers only through the LiveData they pass in. Because one loadState is shared
 * by all methods, overlapping requests report into the same state holder.
 */
package com.ixverel.appnew.im.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.im.rsp.MessageAllCountRsp
import com.ixverel.appnew.im.rsp.MessageCountRsp
import com.ixverel.appnew.im.rsp.MessageRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.mine.rsp.CheckLiveRsp

/**
 * The loadState given here is handed to every BaseObserver this class creates.
 */
class IMMessageRepostory(val loadState:MutableLiveData<State>): ApiRepository() {

    //聊天记录首页
    fun chatRecordIndex(user_id:Int,chatRecordId:String,liveData: MutableLiveData<BaseResponse<MessageRsp>>){
        // subscribeWith returns the observer it was given, so apply passes that same observer to
        // addSubscribe and the base repository keeps hold of it.
        apiService.chatRecordIndex(user_id,chatRecordId).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MessageRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //获取用户信息
    fun getUserInfo(user_id:Int,liveData: MutableLiveData<BaseResponse<UserInfoRsp>>){
        // user_id is an Int here and in chatRecordIndex, but a String in the blacklist and count
        // methods, so callers must convert it.
        apiService.getUserInfo(user_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<UserInfoRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //删除黑名单
    fun removeBlackList(user_id:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // The anonymous BaseObserver has an empty body and overrides nothing, so all handling of
        // the response is left to BaseObserver.
        apiService.removeBlackList(user_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }
    //添加黑名单
    fun addBlackList(user_id:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // Takes the same String id as removeBlackList, and both report an EmptyRsp.
        apiService.addBlackList(user_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //发送语音请求
    fun sendVoiceRequest(voice_id:String,liveData: MutableLiveData<BaseResponse<VoiceRequestRsp>>){
        apiService.sendVoiceRequest(voice_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<VoiceRequestRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //获取用户消息数量
    fun getUserMessageCount(user_id:String,liveData: MutableLiveData<BaseResponse<MessageCountRsp>>){
        // This and updateSendCount take the same id but fill different response types.
        apiService.getUserMessageCount(user_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MessageCountRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //更新发送消息数量
    fun updateSendCount(user_id:String,liveData: MutableLiveData<BaseResponse<MessageAllCountRsp>>){
        apiService.updateSendCount(user_id).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MessageAllCountRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //获取我的页面数据
    fun getMineData(liveData: MutableLiveData<BaseResponse<MineRsp>>){
        // No request arguments are passed; only the LiveData to fill is needed.
        apiService.getMineData().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MineRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

    //提交图片地址和手机号进行检测
    fun checkLive(image_url:String,phone:String,liveData: MutableLiveData<BaseResponse<CheckLiveRsp>>){
        // Both arguments are Strings, so swapping image_url and phone would still compile yet send
        // wrong data.
        apiService.checkLive(image_url,phone).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<CheckLiveRsp>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }
    //获取OSS token数据
    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>){
        // Like getMineData, this needs no arguments and uses the same chain as every other method.
        apiService.getOssTokenData().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData,loadState){
            }).apply { addSubscribe(this) }
    }

}
