/*
 * Forwards a face check id, the two contact strings and a status to the repository. The
 * verification result arrives in mFaceAuthResultData.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.FaceAliRepository
import com.ixverel.appnew.mine.rsp.AliyunVerifyStatusRsp

class FaceAliViewModel(application: Application) : BaseViewModel<FaceAliRepository>(application) {

    var mFaceAuthResultData = MutableLiveData<BaseResponse<AliyunVerifyStatusRsp>>()

    /**
     * The arguments go on in the same order, with the result holder appended last.
     */
    fun getVerifyFaceResult(bizId:String,q_q:String,w_x:String,status:String){
        mRepository.getVerifyFaceResult(bizId,q_q,w_x,status,mFaceAuthResultData)
    }
}
