/*
 * Loads paged wallet detail records and submits withdrawals, each result delivered through its own
 * LiveData passed to the repository.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.WithdrawDetailsRepository
import com.ixverel.appnew.mine.rsp.WithdrawDetailsRsp

class WithdrawDetailsViewModel(application: Application) : BaseViewModel<WithdrawDetailsRepository>(application) {
    var mMyWalletDetailData = MutableLiveData<BaseResponse<WithdrawDetailsRsp>>()
    var mWithdrawData = MutableLiveData<BaseResponse<EmptyRsp>>()
    /**
     * The page is forwarded as given, and every page's response lands on the same
     * mMyWalletDetailData, so an observer sees the pages one after another on one field.
     */
    fun myWalletDetail(page : Int) {
        mRepository.myWalletDetail(page, mMyWalletDetailData)
    }
    fun withdraw(tx_coin: String) {
        mRepository.withdraw(tx_coin, mWithdrawData)
    }
}
