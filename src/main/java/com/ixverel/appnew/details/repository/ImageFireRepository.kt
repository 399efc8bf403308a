/*
 * Sends the photo request through the inherited apiService and passes it through
 * RxSchedulers.ioToMain(). It then subscribes a BaseObserver given both the caller's LiveData and
 * the constructor's loadState, so every request from this repository shares that loadState.
 */
package com.ixverel.appnew.details.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class ImageFireRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**图片焚毁*/
    fun fireUserPhoto(
        user_id: String,
        photo_id: Int,
        liveData: MutableLiveData<BaseResponse<EmptyRsp>>
    ) {
        // subscribeWith returns the observer, and it goes to addSubscribe rather than being
        // discarded.
        addSubscribe(apiService.fireUserPhoto(user_id, photo_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {

            })
        )
    }

}
