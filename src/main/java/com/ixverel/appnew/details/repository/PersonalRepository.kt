/*
 * Each public method issues one apiService request, passes it through RxSchedulers.ioToMain(),
 * subscribes an anonymous BaseObserver built from the caller's liveData and this repository's
 * loadState, and then registers that observer with addSubscribe. Nothing is returned, so callers
 * read each result from the liveData they pass in. Every request made through one instance
 * receives the same loadState given at construction, while the typed response goes to a per-call
 * liveData.
 */
package com.ixverel.appnew.details.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.details.rsp.PersonalRsp
import com.ixverel.appnew.details.rsp.ShowPrivateAuthStatusRsp
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.PayInfoRsp

/**
 * user details
 */
class PersonalRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getPersonalData(user_id: String, liveData: MutableLiveData<BaseResponse<PersonalRsp>>) {
        // subscribeWith returns the observer it was given, so observable is the BaseObserver
        // instance rather than an Observable. The empty object body creates an anonymous subclass
        // with no overrides.
        val observable = apiService.getPersonalData(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PersonalRsp>>(liveData, loadState) {})
        // The observer is handed to addSubscribe, inherited from ApiRepository; this repository
        // keeps no other reference to the running request.
        addSubscribe(observable)
    }

    fun femalePrivacyAuth(
        user_id: String,
        type: Int,
        liveData: MutableLiveData<BaseResponse<ShowPrivateAuthStatusRsp>>
    ) {
        // type is forwarded unchanged alongside user_id, and no range is checked here.
        val observable = apiService.femalePrivacyAuth(user_id, type)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object :
                BaseObserver<BaseResponse<ShowPrivateAuthStatusRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    /**
     * 关注用户
     */
    fun follow(to_user_id: String, liveData: MutableLiveData<BaseResponse<FollowRsp>>) {
        // The same request pattern as getPersonalData, keyed by to_user_id.
        val observable = apiService.follow(to_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<FollowRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    /**
     * 发送语音请求
     */
    fun sendVoiceRequest(
        voice_id: String,
        liveData: MutableLiveData<BaseResponse<VoiceRequestRsp>>
    ) {
        val observable = apiService.sendVoiceRequest(voice_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<VoiceRequestRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    /**
     * 创建用户开通私照付费观看订单
     */
    fun createBuyViewSpecialOrder(
        pay_type: Int,
        user_id: Int,
        liveData: MutableLiveData<BaseResponse<PayInfoRsp>>
    ) {
        // user_id is an Int here, unlike the String ids that every other method takes; pay_type is
        // forwarded unchanged with it.
        val observable = apiService.createBuyViewSpecialOrder(pay_type, user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayInfoRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    /**
     * 删除黑名单
     */
    fun removeBlackList(user_id: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // removeBlackList and addBlackList both deliver a BaseResponse<EmptyRsp>, so a liveData
        // shared between them cannot show which request answered.
        val observable = apiService.removeBlackList(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    /**
     * 加入黑名单
     */
    fun addBlackList(user_id: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        val observable = apiService.addBlackList(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

    fun payConfig(liveData: MutableLiveData<BaseResponse<PayConfigRsp>>) {
        // payConfig takes no arguments but still passes the shared loadState to its observer, like
        // every other method here.
        val observable = apiService.payConfig().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayConfigRsp>>(liveData, loadState) {})
        addSubscribe(observable)
    }

}
