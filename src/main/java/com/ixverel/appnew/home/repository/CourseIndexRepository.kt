/*
 * Fetches home-screen course data through the inherited apiService and passes each reply to a
 * BaseObserver. That observer is bound to a caller-supplied MutableLiveData and to the loadState
 * shared by this instance. The observer returned by subscribeWith is registered through
 * addSubscribe.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.HomeCourseRsp
import com.ixverel.appnew.home.rsp.HomeHotCourseRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * loadState is the single State holder given to every observer here, so overlapping requests write
 * to the same object.
 */
class CourseIndexRepository (val loadState: MutableLiveData<State>) : ApiRepository() {
    /**
     * the data request:get course index data
     */
    fun getCourseIndex(liveData: MutableLiveData<BaseResponse<HomeCourseRsp>>) {
        addSubscribe(apiService.getCourseIndex()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<HomeCourseRsp>>(liveData, loadState) {}))
    }

    /**
     * the data request:get hot course list data
     */
    fun getHotCourseListData(page: Int, liveData: MutableLiveData<BaseResponse<HomeHotCourseRsp>>) {
        // page is forwarded unchanged to the service, with no range check here.
        addSubscribe(apiService.getHotCourseListData(page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<HomeHotCourseRsp>>(liveData, loadState) {}))
    }
}
