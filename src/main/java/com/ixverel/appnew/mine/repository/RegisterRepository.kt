/*
 * Sends a code to a phone number and submits the sign-up form, whose LoginRsp result is handed to
 * the caller's LiveData. Both calls build the apiService request, apply RxSchedulers.ioToMain(),
 * subscribe a BaseObserver holding liveData and the shared loadState, then pass the observer to
 * addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.LoginRsp

class RegisterRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun sendCode(tel: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // The second argument is fixed, so callers supply only tel.
        val observer = apiService.sendCode(tel, "1")
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

    fun register(
        device: String,
        sex: String,
        nickname: String,
        birthday: String,
        height: String,
        weight: String,
        career: String,
        income: String,
        save_city: String,
        avatar: String,
        phone: String,
        code: String,
        password: String,
        liveData: MutableLiveData<BaseResponse<LoginRsp>>
    ) {
        // The thirteen form values are forwarded in declaration order, and
        // PackageUtils.getBuildBrandModel() is appended here rather than supplied by the caller.
        // The order must match apiService.register, because every forwarded value is a String and
        // a swapped pair would still compile.
        val observer = apiService.register(
            device,
            sex,
            nickname,
            birthday,
            height,
            weight,
            career,
            income,
            save_city,
            avatar,
            phone,
            code,
            password,
            PackageUtils.getBuildBrandModel()
        )
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<LoginRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }
}
