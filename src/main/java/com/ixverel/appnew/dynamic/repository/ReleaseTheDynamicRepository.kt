/*
 * Sends the two network requests for posting a dynamic: fetching an OSS upload credential and
 * publishing the message with its picture list. Each method passes the apiService call through
 * RxSchedulers.ioToMain, subscribes a BaseObserver built from the caller's LiveData and the shared
 * loadState, and registers the subscription through addSubscribe.
 */
package com.ixverel.appnew.dynamic.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * The one loadState passed in here is handed to the observers of both requests, so the two calls
 * report into the same LiveData.
 */
class ReleaseTheDynamicRepository constructor(val loadState: MutableLiveData<State>) : ApiRepository() {
    /**
     * 获取 OSS 上传凭证
     * @param liveData MutableLiveData<BaseResponse<OssTokenBean>> livedata 数据
     */
    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>) {
        val observable = apiService.getOssTokenData().compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData, loadState) {

        })
        addSubscribe(observable)
    }

    /**
     * 发布朋友圈的动态
     * @param is_forbid_comment Int 是否禁止评论
     * @param pics ArrayList<String> 图片
     * @param message String 发布内容
     * @param liveData MutableLiveData<BaseResponse<EmptyRsp>> livedata 数据
     */
    fun publish(is_forbid_comment: Int, pics: ArrayList<String>, message: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // The pics list and is_forbid_comment flag are passed through unchanged, with no check
        // here for an empty list or the flag's value.
        val observable = apiService.publish(is_forbid_comment, pics, message).compose(RxSchedulers.ioToMain()).subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {

        })
        addSubscribe(observable)
    }
}
