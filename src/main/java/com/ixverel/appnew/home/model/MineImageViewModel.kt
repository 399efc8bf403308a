/*
 * Forwards the user's own photo actions to the repository from BaseViewModel: deleting a photo and
 * changing a photo's type. Each call passes its own LiveData field as the target for the response.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.repository.MineImageRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class MineImageViewModel(application: Application) : BaseViewModel<MineImageRepository>(application) {


    /**
     * Both fields are var. Assigning a new instance after observers attach leaves those observers
     * on the old one.
     */
    var mdelUserPhotosData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mchangeTypeUserPhotosData = MutableLiveData<BaseResponse<EmptyRsp>>()

    //删除用户相册照片
    fun delUserPhotos(photo_id: Int) {
        mRepository.delUserPhotos(photo_id, mdelUserPhotosData)
    }

    //私照阅后即焚
    fun changeTypeUserPhotos(photo_id: Int, type: Int) {
        mRepository.changeTypeUserPhotos(
            photo_id,
            type,
            mchangeTypeUserPhotosData
        )
    }
}
