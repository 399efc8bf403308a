/*
 * Holds the result of the app update check in a LiveData. updateApp passes that holder to the
 * repository, so the result comes to observers rather than as a return value.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.AboutWeRepository
import com.ixverel.appnew.mine.rsp.UpdateAppRsp

class AboutWeViewModel(application: Application) : BaseViewModel<AboutWeRepository>(application) {

    var mUpdateAppData =  MutableLiveData<BaseResponse<UpdateAppRsp>>()

    fun updateApp() {
        mRepository.updateApp(mUpdateAppData)
    }


}
