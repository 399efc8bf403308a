/*
 * Fetches one page of the user's course list by page number and delivers the response into
 * caller-supplied LiveData. Progress is reported through the loadState given at construction.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.MyCoureseListRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import io.reactivex.disposables.Disposable

class MyCourseViewRepository(val loadState: MutableLiveData<State>) : ApiRepository() {
    //获取用户课程列表
    fun getMyCoureseList(page:Int,liveData: MutableLiveData<BaseResponse<MyCoureseListRsp>>) {
        // Without addSubscribe this Disposable would be dropped at the end of the method, leaving
        // the repository no reference to the running request.
        val  observable:Disposable=apiService.getMyCoureseList(page).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<MyCoureseListRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }
}
