/*
 * Requests one page of recent-study data through apiService and composes it with
 * RxSchedulers.ioToMain(). The result is delivered through a BaseObserver bound to the caller's
 * LiveData and this repository's loadState.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.RecentStudyRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class RecentStudyRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * 近期学习
     */
    fun getRecentStudyList(page: Int,liveData: MutableLiveData<BaseResponse<RecentStudyRsp>>){

        val subscribe = apiService.getRecentStudyList(page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<RecentStudyRsp>>(liveData,loadState){})
        // addSubscribe is the only place the subscription is kept, because nothing is returned.
        addSubscribe(subscribe)
    }
}
