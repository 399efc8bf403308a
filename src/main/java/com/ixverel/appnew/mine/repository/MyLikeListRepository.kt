/*
 * Fetches a paged list and sends follow requests. Each request goes through one chain: build the
 * apiService call, apply RxSchedulers.ioToMain(), subscribe a BaseObserver holding the caller's
 * LiveData and the constructor's loadState, then pass the observer to addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.MyLikeListRsp

class MyLikeListRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getMyLikeList(page: Int, liveData: MutableLiveData<BaseResponse<MyLikeListRsp>>) {
        val observer = apiService.getMyLikeList(page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MyLikeListRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

    fun follow(to_user_id: String, liveData: MutableLiveData<BaseResponse<FollowRsp>>) {
        // to_user_id is passed through unchecked, so any validation is left to the caller.
        val observer = apiService.follow(to_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<FollowRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }
}
