/*
 * Wraps wallet, withdrawal-account, coin-package, VIP-order and pay-config API calls so that each
 * result is handed to a LiveData the caller passes in. Every method builds its request from
 * apiService, applies the RxSchedulers.ioToMain() transformer, subscribes a BaseObserver holding
 * that LiveData and the loadState given at construction, then registers the observer through
 * addSubscribe. All requests made on one instance hand the same loadState to their observers.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.CoinPackageRsp
import com.ixverel.appnew.mine.rsp.MCoinRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp

class MCoinRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun myWallet(page: Int, liveData: MutableLiveData<BaseResponse<MCoinRsp>>) {
        val observer = apiService.myWallet(page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MCoinRsp>>(liveData, loadState) {})
        // addSubscribe receives the observer returned by subscribeWith, so the subscription is
        // kept by this repository rather than by the caller.
        addSubscribe(observer)
    }

    fun setWithdrawalAccount(
        myp: String,
        myp_realname: String,
        liveData: MutableLiveData<BaseResponse<EmptyRsp>>
    ) {
        val observer = apiService.setWithdrawalAccount(myp, myp_realname)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

    fun getCoinPackage(liveData: MutableLiveData<BaseResponse<CoinPackageRsp>>) {
        val observer = apiService.getCoinPackage()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<CoinPackageRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

    fun createBuyVipOrder(
        pay_type: Int,
        vip_package_id: Int,
        liveData: MutableLiveData<BaseResponse<PayInfoRsp>>
    ) {
        // The third request argument is fixed here, so callers choose only pay_type and
        // vip_package_id.
        val observer = apiService.createBuyVipOrder(pay_type, vip_package_id, "")
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayInfoRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

    fun payConfig(liveData: MutableLiveData<BaseResponse<PayConfigRsp>>) {
        val observer = apiService.payConfig()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayConfigRsp>>(liveData, loadState) {})
        addSubscribe(observer)
    }

}
