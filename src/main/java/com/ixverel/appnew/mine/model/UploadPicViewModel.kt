/*
 * Requests an OSS token and a face-verification token, each delivered through its own LiveData
 * passed to the repository. Neither call depends on the other in this class.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.UploadPicRepository
import com.ixverel.appnew.mine.rsp.AliyunVerifyTokenRsp

class UploadPicViewModel(application: Application): BaseViewModel<UploadPicRepository>(application) {
        var mOssTokenData= MutableLiveData<BaseResponse<OssTokenBean>>()
        var mAliYunVerIfyTokenTokenData=MutableLiveData<BaseResponse<AliyunVerifyTokenRsp>>()
        fun getOssTokenData(){
            mRepository.getOssTokenData(mOssTokenData)
        }
        /**
         * Passes face_image_url through unchanged, and the token response is read from
         * mAliYunVerIfyTokenTokenData.
         */
        fun getFaceVerifyToken(face_image_url : String){
            mRepository.getFaceVerifyToken(face_image_url,mAliYunVerIfyTokenTokenData)
        }
}
