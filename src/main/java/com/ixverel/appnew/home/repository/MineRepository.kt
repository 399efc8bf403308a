/*
 * Wraps each apiService call inherited from ApiRepository in one shared pattern. The call's
 * observable passes through RxSchedulers.ioToMain() and is subscribed with an anonymous
 * BaseObserver bound to the caller's LiveData and to the shared loadState. The returned disposable
 * is then passed to addSubscribe. No method returns a value, so callers read results only from the
 * LiveData they pass in.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class MineRepository(loadState: MutableLiveData<State>) : ApiRepository() {
    /**
     * The constructor argument is kept as a property so every observer created below reports to
     * the same State LiveData, even when two requests are in flight at once.
     */
    val loadState = loadState
    fun getMineData(liveData:MutableLiveData<BaseResponse<MineRsp>>){
        // The empty object body is what makes a concrete subclass of BaseObserver; all result and
        // state handling comes from its constructor arguments.
        val disposable = apiService.getMineData().compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<MineRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun updateUserPhotos(content: String,type: Int,liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        val disposable = apiService.updateUserPhotos(content,type).compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun updateUserInfo(avatar: String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // Unlike updateUserPhotos, where the caller picks the type, the second service argument is
        // fixed at 1 here, so callers supply only the avatar.
        val disposable = apiService.updateUserInfo(avatar,1).compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>) {
        val disposable = apiService.getOssTokenData().compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun clearFireUserPhoto(liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        val disposable = apiService.clearFireUserPhoto().compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun sortPhotos(photo_id: Int, from_index: Int, to_index: Int, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        val disposable = apiService.sortPhotos(photo_id, from_index, to_index).compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

    fun getInviteCode(liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        val disposable = apiService.getInviteCode().compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){})
        addSubscribe(disposable)
    }

}
