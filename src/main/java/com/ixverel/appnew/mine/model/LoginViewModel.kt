/*
 * Holds the login and face-verification requests for a login screen; each method passes its
 * arguments and one of three LiveData fields to the inherited repository, and results are read
 * only by observing that field.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.LoginRepository
import com.ixverel.appnew.mine.rsp.AliyunVerifyStatusRsp
import com.ixverel.appnew.mine.rsp.AliyunVerifyTokenRsp
import com.ixverel.appnew.mine.rsp.LoginRsp

class LoginViewModel(application: Application) : BaseViewModel<LoginRepository>(application) {

    var mLoginData=MutableLiveData<BaseResponse<LoginRsp>>()
    var mAliYunVerIfyTokenTokenData=MutableLiveData<BaseResponse<AliyunVerifyTokenRsp>>()
    var mFaceAuthResultData=MutableLiveData<BaseResponse<AliyunVerifyStatusRsp>>()


    fun doLogin(phone: String, password: String) {
        mRepository.doLogin(phone, password, mLoginData)
    }
    fun getFaceVerifyToken(face_image_url:String ) {
        mRepository.getFaceVerifyToken(face_image_url, mAliYunVerIfyTokenTokenData)
    }

    /**
     * Reports through mFaceAuthResultData; bizId is passed through unchanged, so the caller must
     * supply it.
     */
    fun getVerifyLoginFaceResult(bizId: String) {
        mRepository.getVerifyLoginFaceResult(bizId,mFaceAuthResultData)
    }
}
