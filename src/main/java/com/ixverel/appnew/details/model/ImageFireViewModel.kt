/*
 * Passes a photo request to mRepository and exposes its result in mfireUserPhotoData, so callers
 * observe that field and then call fireUserPhoto.
 */
package com.ixverel.appnew.details.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.details.repository.ImageFireRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class ImageFireViewModel(application: Application) : BaseViewModel<ImageFireRepository>(application){

    /**
     * Declared var, so assigning a new instance would leave existing observers on the old one.
     */
    var mfireUserPhotoData = MutableLiveData<BaseResponse<EmptyRsp>>()

    fun fireUserPhoto(user_id:String,photo_id:Int){

        mRepository.fireUserPhoto(user_id,photo_id,mfireUserPhotoData)
    }


}
