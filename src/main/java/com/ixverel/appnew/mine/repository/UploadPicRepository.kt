/*
 * Requests two tokens through the inherited apiService, one without input and one from a face
 * image URL. Each result goes to the caller's LiveData through a BaseObserver that also shares
 * this repository's loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.AliyunVerifyTokenRsp

class UploadPicRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>) {
        val disposable = apiService.getOssTokenData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    /**
     * face_image_url is forwarded unchanged. The result type differs from getOssTokenData's, so
     * each call needs its own LiveData.
     */
    fun getFaceVerifyToken(face_image_url:String,liveData: MutableLiveData<BaseResponse<AliyunVerifyTokenRsp>>) {
        val disposable = apiService.getFaceVerifyToken(face_image_url)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<AliyunVerifyTokenRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }
}
