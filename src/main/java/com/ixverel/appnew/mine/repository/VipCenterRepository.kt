/*
 * Carries VIP-related requests: listing packages, reading pay configuration, creating an order in
 * two variants and looking up an order by id. All five methods follow the same path through
 * apiService, RxSchedulers.ioToMain() and a BaseObserver bound to the caller's LiveData and the
 * shared loadState. Each Disposable is handed to addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.OrderMsgRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import com.ixverel.appnew.mine.rsp.PayInfoRspNew
import com.ixverel.appnew.mine.rsp.VipCenterRsp

/**
 * Only loadState is kept here. Results are not stored but pushed to whatever LiveData each call
 * receives.
 */
class VipCenterRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getVipComBoData(liveData: MutableLiveData<BaseResponse<VipCenterRsp>>) {
        val disposable = apiService.getVipComBoData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<VipCenterRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    /**
     * pay_type is an Int here, while createBuyVipOrderNew takes it as a String and yields
     * PayInfoRspNew, so the two order calls are not interchangeable.
     */
    fun createBuyVipOrder(pay_type:Int,vip_package_id:Int,promoter_user_id:String,liveData: MutableLiveData<BaseResponse<PayInfoRsp>>) {
        val disposable = apiService.createBuyVipOrder(pay_type,vip_package_id,promoter_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayInfoRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    fun payConfig(liveData: MutableLiveData<BaseResponse<PayConfigRsp>>) {
        val disposable = apiService.payConfig()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayConfigRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    fun createBuyVipOrderNew(pay_type:String,vip_package_id:Int,promoter_user_id:String,liveData: MutableLiveData<BaseResponse<PayInfoRspNew>>) {
        val disposable = apiService.createBuyVipOrderNew(pay_type,vip_package_id,promoter_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PayInfoRspNew>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    /**
     * orderId is forwarded as given, and nothing here checks it, so an empty id still reaches
     * apiService.getOrderMsg.
     */
    fun getOrderMsg(orderId:String,liveData: MutableLiveData<BaseResponse<OrderMsgRsp>>) {
        val disposable = apiService.getOrderMsg(orderId)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OrderMsgRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }
}
