/*
 * Exposes three LiveData holders for voice verification: the storage token, the recording code and
 * the submit result. Each method passes its own holder to the matching repository call, so a
 * screen observes the holder instead of reading a return value. Nothing here enforces an order
 * between the calls.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.AudioAuthRepository
import com.ixverel.appnew.mine.rsp.AudioAuthCodeRsp

class AudioAuthViewModel(application: Application) : BaseViewModel<AudioAuthRepository>(application) {

    var mAuthCodeData =  MutableLiveData<BaseResponse<AudioAuthCodeRsp>>()

    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()

    var mAuthUserData =  MutableLiveData<BaseResponse<EmptyRsp>>()


    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

//    获取录音验证码
    fun getAuthCode() {
        mRepository.getAuthCode(mAuthCodeData)
    }

    /**
     *  认证
     */
    fun authUser(voice_auth_address: String,  qq: String,  wx:String,  auth_img: String,  status: Int) {
        // All five values go on unchanged in the same order, with mAuthUserData last to receive
        // the submit result.
        mRepository.authUser(voice_auth_address,  qq,  wx,  auth_img,  status,  mAuthUserData)
    }
}
