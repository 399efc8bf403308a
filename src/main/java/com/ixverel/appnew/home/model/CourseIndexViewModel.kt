/*
 * Holds two LiveData streams for a course index screen. Each method forwards its request to the
 * repository from BaseViewModel together with the stream meant for that response. The view model
 * never sets a value on either stream itself.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.repository.CourseIndexRepository
import com.ixverel.appnew.home.rsp.HomeCourseRsp
import com.ixverel.appnew.home.rsp.HomeHotCourseRsp
import com.ixverel.appnew.http.response.BaseResponse

class CourseIndexViewModel internal constructor(application: Application) :
        BaseViewModel<CourseIndexRepository>(application) {

    var mCourseIndexData: MutableLiveData<BaseResponse<HomeCourseRsp>> = MutableLiveData()

    var mHotCourseListData: MutableLiveData<BaseResponse<HomeHotCourseRsp>> = MutableLiveData()

    fun getCourseIndex() {
        mRepository.getCourseIndex(mCourseIndexData)
    }

    fun getHotCourseListData(page: Int) {
        // The page number goes to the repository unchanged, so the caller keeps track of paging.
        mRepository.getHotCourseListData(page, mHotCourseListData)
    }

}
