/*
 * Drives sign-up: sendCode forwards a phone number with mCodeData, and register forwards the new
 * account's details with mUserLoginData, both through the inherited repository.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.RegisterRepository
import com.ixverel.appnew.mine.rsp.LoginRsp

class RegisterViewModel(application: Application) : BaseViewModel<RegisterRepository>(application) {

    var mCodeData=MutableLiveData<BaseResponse<EmptyRsp>>()
    var mUserLoginData=MutableLiveData<BaseResponse<LoginRsp>>()

    fun sendCode(tel: String) {
        mRepository.sendCode(tel,mCodeData)
    }

    /**
     * Only phone, code and password come from the caller; the profile values are read from the
     * shared RegisterBean at call time, so it must already be filled, and the first argument is
     * the current epoch milliseconds as a decimal string.
     */
    fun register(phone: String, code: String,password:String) {
        mRepository.register(System.currentTimeMillis().toString(),RegisterBean.sex,
            RegisterBean.nickname,RegisterBean.birthday,RegisterBean.height,
            RegisterBean.weight,RegisterBean.domainWorkID,RegisterBean.incomeID,
            RegisterBean.city,RegisterBean.headpic,phone,code,password,mUserLoginData)
    }
}
