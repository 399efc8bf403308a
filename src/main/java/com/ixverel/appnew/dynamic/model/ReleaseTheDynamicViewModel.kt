/*
 * Backs a publish flow with two LiveData fields, one for the publish result and one for an
 * OssTokenBean response from ReleaseTheDynamicRepository. Both methods only pass their arguments
 * and field to mRepository, so results come back through the fields, not as return values.
 */
package com.ixverel.appnew.dynamic.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.dynamic.repository.ReleaseTheDynamicRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

import java.util.ArrayList

class ReleaseTheDynamicViewModel (application: Application) : BaseViewModel<ReleaseTheDynamicRepository>(application){
    var mPublish: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()
    var mOssTokenData: MutableLiveData<BaseResponse<OssTokenBean>> = MutableLiveData()

   /**
    * is_forbid_comment is an Int flag and pics a list of strings. Both are passed on without
    * checks, and an empty list is sent as it is.
    */
   fun publish(is_forbid_comment: Int, pics: ArrayList<String>, message: String) {
       mRepository.publish(is_forbid_comment, pics, message, mPublish)
    }

    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }
}
