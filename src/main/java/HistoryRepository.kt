/*
 * Sends two API requests, a paged history list and a follow action. Each one calls apiService,
 * applies RxSchedulers.ioToMain(), and subscribes an anonymous BaseObserver built from the
 * caller's liveData and the shared loadState. The subscription then goes to addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.HomeListRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * Every observer this instance creates gets the same loadState, so requests that overlap report to
 * one object.
 */
class HistoryRepository(val loadState: MutableLiveData<State>): ApiRepository() {

    /**
     * The page is passed on as given, with no range check here.
     */
    fun getHistoryList(page: Int, liveData: MutableLiveData<BaseResponse<HomeListRsp>>) {
        addSubscribe(
            apiService.getHistoryList(page).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<HomeListRsp>>(liveData, loadState) {}
            )
        )
    }

    fun follow(to_user_id: String, liveData: MutableLiveData<BaseResponse<FollowRsp>>) {
        addSubscribe(
            apiService.follow(to_user_id).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<FollowRsp>>(liveData, loadState) {}
            )
        )
    }
}
