/*
 * Requests a verification code and resets a password through apiService. Each call is subscribed
 * by a BaseObserver that holds the caller's LiveData and this repository's loadState, and is
 * registered with addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class ResetPassWordRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun sendCode(tel: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // The second argument is always the fixed string "2", so every code request from this
        // class carries the same value.
        addSubscribe(apiService.sendCode(tel,"2")
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

    fun resetPassWord(phone: String, code: String,password:String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        addSubscribe(apiService.resetPassWord(phone,code,password)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }
}
