/*
 * Fetches one page of browsing history by page number and delivers it into the caller's LiveData.
 * The request from apiService goes through RxSchedulers.ioToMain and is subscribed with a
 * BaseObserver that holds both the caller's liveData and the repository's loadState. The resulting
 * Disposable is then passed to addSubscribe.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.BrowsingHistoryRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import io.reactivex.disposables.Disposable

class BrowsingHistoryRepository(val loadState: MutableLiveData<State>) : ApiRepository() {
    //获取用户浏览历史列表
    fun getBrowsingHistoryList(page:Int,liveData: MutableLiveData<BaseResponse<BrowsingHistoryRsp>>) {
        val observable: Disposable = apiService.getBrowsingHistoryList(page)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<BrowsingHistoryRsp>>(liveData, loadState) {

                })
        // Without this step the repository keeps no reference to the running subscription.
        addSubscribe(observable)
    }
}
