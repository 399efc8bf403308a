/*
 * Loads work-income data through the inherited apiService with no parameters. It uses the
 * io-to-main schedulers, and a BaseObserver publishes the response into the caller's LiveData and
 * reports through loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.WorkIncomeRsp

class WorkIncomeRepository(val loadState: MutableLiveData<State>) : ApiRepository() {
    fun getWorkIncomeData(liveData: MutableLiveData<BaseResponse<WorkIncomeRsp>>) {
        apiService.getWorkIncomeData().compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<WorkIncomeRsp>>(liveData, loadState) {})
            .run { addSubscribe(this) }
    }
}
