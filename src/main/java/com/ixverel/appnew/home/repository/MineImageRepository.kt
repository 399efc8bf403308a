/*
 * Sends photo updates (changing a photo's type, deleting a photo) through apiService. Each reply
 * reaches the caller's liveData via a BaseObserver that also reports into this repository's single
 * loadState.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class MineImageRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * photo_id and type are forwarded as given, and neither value is range-checked here.
     */
    fun changeTypeUserPhotos(photo_id:Int,type:Int,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        val d = apiService.changeTypeUserPhotos(photo_id, type)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }

    /**
     * This request shares loadState with changeTypeUserPhotos, so running both at once sends
     * states from both into the same holder.
     */
    fun delUserPhotos(photo_id:Int,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        val d = apiService.delUserPhotos(photo_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){

            })
        addSubscribe(d)
    }


}
