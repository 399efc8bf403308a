/*
 * Sends login and face-verification requests. Each method calls apiService, composes
 * RxSchedulers.ioToMain(), subscribes an anonymous BaseObserver holding the caller's liveData and
 * this instance's loadState, and passes the subscription to addSubscribe. Callers receive results
 * only through the liveData they supply.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.AliyunVerifyStatusRsp
import com.ixverel.appnew.mine.rsp.AliyunVerifyTokenRsp
import com.ixverel.appnew.mine.rsp.LoginRsp

class LoginRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * Along with the phone and password, the request carries a third value from
     * PackageUtils.getBuildBrandModel(), which is read at call time.
     */
    fun doLogin(phone: String, password: String, liveData: MutableLiveData<BaseResponse<LoginRsp>>) {
        addSubscribe(
            apiService.login(phone, password, PackageUtils.getBuildBrandModel()).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<LoginRsp>>(liveData, loadState) {}
            )
        )
    }

    /**
     * The image URL is forwarded unchanged, and the response arrives in the caller's liveData as
     * AliyunVerifyTokenRsp.
     */
    fun getFaceVerifyToken(face_image_url: String, liveData: MutableLiveData<BaseResponse<AliyunVerifyTokenRsp>>) {
        addSubscribe(
            apiService.getFaceVerifyToken(face_image_url).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<AliyunVerifyTokenRsp>>(liveData, loadState) {}
            )
        )
    }

    /**
     * The bizId is sent as given, and the status response is delivered through the same observer
     * pattern as the other calls.
     */
    fun getVerifyLoginFaceResult(bizId: String, liveData: MutableLiveData<BaseResponse<AliyunVerifyStatusRsp>>){
        addSubscribe(
            apiService.getVerifyLoginFaceResult(bizId).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<AliyunVerifyStatusRsp>>(liveData, loadState) {}
            )
        )
    }
}
