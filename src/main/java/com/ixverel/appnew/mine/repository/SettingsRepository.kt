/*
 * Groups the settings-screen API calls: an OSS token request, saving chat settings, loading and
 * toggling user settings, and account cancellation. Each method builds an apiService stream,
 * composes it with RxSchedulers.ioToMain, subscribes a BaseObserver and registers it with
 * addSubscribe. That observer holds the caller's LiveData and the constructor's loadState, so
 * every call on one instance reports to the same load-state LiveData. Each result goes to the
 * LiveData passed in for that call.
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
import com.ixverel.appnew.mine.rsp.DestoryAdminRsp
import com.ixverel.appnew.mine.rsp.SettingsRsp

class SettingsRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>) {
        addSubscribe(apiService.getOssTokenData().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData, loadState) {}))
    }

    fun oPenChatSettings(description: String, coin: Int,voice:String,length:Int, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        addSubscribe(apiService.oPenChatSettings(description, coin,voice,length)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

    fun getSettingInfo(liveData: MutableLiveData<BaseResponse<SettingsRsp>>) {
        addSubscribe(apiService.getSettingInfo()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<SettingsRsp>>(liveData, loadState) {}))
    }

    /**
     * type and is_open are forwarded as strings without conversion or validation.
     */
    fun changeUserSetting(type:String,is_open:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        addSubscribe(apiService.changeUserSetting(type,is_open)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

    /**
     * Calls apiService.userCancel with phone and pwd as given, and the DestoryAdminRsp response is
     * delivered through liveData.
     */
    fun onDestoryAdmin(phone: String, pwd: String, liveData: MutableLiveData<BaseResponse<DestoryAdminRsp>>) {
        addSubscribe(apiService.userCancel(phone, pwd)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<DestoryAdminRsp>>(liveData, loadState) {}))
    }
}
