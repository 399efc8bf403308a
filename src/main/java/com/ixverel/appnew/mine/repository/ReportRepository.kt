/*
 * Wraps three API calls: fetching an OSS token, loading the report option list and submitting a
 * report. Each method builds an apiService stream, composes it with RxSchedulers.ioToMain,
 * subscribes a BaseObserver and registers the subscription with addSubscribe. Every observer gets
 * the caller's LiveData for the response and the loadState given to the constructor, so all calls
 * on one instance share that one load-state LiveData.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.ReportResonRsp

class ReportRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getOssTokenData(liveData: MutableLiveData<BaseResponse<OssTokenBean>>) {
        addSubscribe(apiService.getOssTokenData().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OssTokenBean>>(liveData, loadState) {}))
    }

    fun getReportOption(liveData: MutableLiveData<BaseResponse<ReportResonRsp>>) {
        addSubscribe(apiService.getReportOption().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<ReportResonRsp>>(liveData, loadState) {}))
    }

    /**
     * type, imgs, description and user_id go to apiService.report in that order, unchanged;
     * nothing is validated here.
     */
    fun report(type: Int, imgs: ArrayList<String>, description: String, user_id: Int, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        addSubscribe(apiService.report(type, imgs, description, user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }
}
