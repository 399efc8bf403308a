/*
 * Requests pages of the user's courses through MyCourseViewRepository and exposes each response in
 * one LiveData.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.MyCourseViewRepository
import com.ixverel.appnew.course.rsp.MyCoureseListRsp
import com.ixverel.appnew.http.response.BaseResponse

class MyCourseViewModel(application: Application) : BaseViewModel<MyCourseViewRepository>(application) {

    var mMyCoureseListData: MutableLiveData<BaseResponse<MyCoureseListRsp>> =
        MutableLiveData()

    /**
     * Each page replaces the previous value in the same holder, so the observer must merge pages
     * into its list.
     */
    fun getMyCoureseList(page: Int) {
        mRepository.getMyCoureseList(page, mMyCoureseListData)
    }

}
