/*
 * Requests wallet detail pages and withdrawals through the inherited apiService. Each call
 * switches onto the io-to-main schedulers and hands its response to a BaseObserver, which writes
 * into the caller's LiveData and the shared loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.WithdrawDetailsRsp

class WithdrawDetailsRepository(val loadState: MutableLiveData<State>) : ApiRepository() {
    fun myWalletDetail(page: Int, liveData: MutableLiveData<BaseResponse<WithdrawDetailsRsp>>) {
        // The observer returned by subscribeWith is passed to the inherited addSubscribe; withdraw
        // below follows the same steps.
        apiService.myWalletDetail(page).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<WithdrawDetailsRsp>>(liveData, loadState) {})
            .run { addSubscribe(this) }
    }

    fun withdraw(tx_coin: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.withdraw(tx_coin).compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
            .run { addSubscribe(this) }
    }
}
