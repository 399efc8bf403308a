/*
 * Fetches app configuration by passing mConfigData to the repository from BaseViewModel, and
 * callers observe that field for the MainRsp response.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.repository.MainRepository
import com.ixverel.appnew.home.rsp.MainRsp
import com.ixverel.appnew.http.response.BaseResponse

class MainViewModel internal constructor(application: Application) :
        BaseViewModel<MainRepository>(application) {

    var mConfigData: MutableLiveData<BaseResponse<MainRsp>> = MutableLiveData()

    fun getConfigData() {
        // Repeated calls reuse the same field rather than creating a new one.
        mRepository.getConfigData(mConfigData)
    }

}
