/*
 * Exposes two phone-based requests, sending a verification code and resetting the password. Each
 * passes its arguments plus its own LiveData to the repository, and screens observe those fields
 * because the methods return nothing.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.ResetPassWordRepository

class ResetPassWordViewModel(application: Application) : BaseViewModel<ResetPassWordRepository>(application) {
    var mCodeData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mResetPassWordData = MutableLiveData<BaseResponse<EmptyRsp>>()

    fun sendCode(tel: String) {
        mRepository.sendCode(tel, mCodeData)
    }

    /**
     * Forwards to the repository's resetPassWord, so the result is read from mResetPassWordData.
     */
    fun register(phone: String, code: String, password: String) {
        mRepository.resetPassWord(phone, code, password, mResetPassWordData)
    }
}
