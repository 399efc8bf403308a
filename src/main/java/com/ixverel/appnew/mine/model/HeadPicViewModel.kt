/*
 * Requests a storage upload token for the avatar. The token is delivered through mOssTokenData,
 * which getOssTokenData passes to the repository.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.HeadPicRepository

class HeadPicViewModel(application: Application) : BaseViewModel<HeadPicRepository>(application) {

    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()

    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }
}
