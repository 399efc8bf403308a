/*
 * Loads sections through ClassifyRepository and publishes the response in one LiveData for the
 * screen to observe.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.ClassifyRepository
import com.ixverel.appnew.course.rsp.SectionRsp
import com.ixverel.appnew.http.response.BaseResponse

class ClassifyViewModel(application: Application) : BaseViewModel<ClassifyRepository>(application) {

    /**
     * Holds the SectionRsp response that getSection requests; that call takes no arguments, so
     * each call reloads the whole list.
     */
    var mSpecialTopicData: MutableLiveData<BaseResponse<SectionRsp>> = MutableLiveData()

    fun getSection() {
        mRepository.getSection(mSpecialTopicData)
    }

}
