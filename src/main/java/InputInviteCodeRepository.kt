/*
 * Sends the requests for the man verify fee, invite code verification, pay config, VIP orders and
 * order lookup. Every method follows one chain: call apiService, compose RxSchedulers.ioToMain(),
 * subscribe an anonymous BaseObserver with the caller's liveData and loadState, and register the
 * result through addSubscribe. None returns a value, so callers read results from the liveData
 * they passed in.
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
import com.ixverel.appnew.mine.rsp.ManVerifyFeeRsp
import com.ixverel.appnew.mine.rsp.OrderMsgRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import com.ixverel.appnew.mine.rsp.PayInfoRspNew

/**
 * The same loadState goes to each request's observer, so all of this instance's calls share one
 * state holder.
 */
class InputInviteCodeRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getManVerifyFee(liveData: MutableLiveData<BaseResponse<ManVerifyFeeRsp>>) {
        addSubscribe(
            apiService.getManVerifyFee().compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<ManVerifyFeeRsp>>(liveData, loadState) {}
            )
        )
    }


    /**
     * Unlike createBuyVipOrderNew, pay_type is an Int here, and the third argument to apiService
     * is fixed in code instead of coming from the caller.
     */
    fun createBuyVipOrder(
        pay_type: Int,
        vip_package_id: Int,
        liveData: MutableLiveData<BaseResponse<PayInfoRsp>>
    ) {
        addSubscribe(
            apiService.createBuyVipOrder(pay_type, vip_package_id, "")
                .compose(RxSchedulers.ioToMain()).subscribeWith(
                    object : BaseObserver<BaseResponse<PayInfoRsp>>(liveData, loadState) {}
                )
        )
    }

    /**
     * The invite code is sent exactly as given, with no trimming or empty check here.
     */
    fun setVerifyInviteCode(inviteCode: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        addSubscribe(
            apiService.setVerifyInviteCode(inviteCode)
                .compose(RxSchedulers.ioToMain()).subscribeWith(
                    object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}
                )
        )
    }

    fun payConfig(liveData: MutableLiveData<BaseResponse<PayConfigRsp>>) {
        addSubscribe(
            apiService.payConfig()
                .compose(RxSchedulers.ioToMain()).subscribeWith(
                    object : BaseObserver<BaseResponse<PayConfigRsp>>(liveData, loadState) {}
                )
        )
    }

    /**
     * Takes pay_type as a String and forwards the caller's promoter_user_id, where
     * createBuyVipOrder sends a fixed value in that position.
     */
    fun createBuyVipOrderNew(
        pay_type: String,
        vip_package_id: Int,
        promoter_user_id: String,
        liveData: MutableLiveData<BaseResponse<PayInfoRspNew>>
    ) {
        addSubscribe(
            apiService.createBuyVipOrderNew(pay_type, vip_package_id, promoter_user_id).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<PayInfoRspNew>>(liveData, loadState) {}
            )
        )
    }

    /**
     * The liveData's type parameter must match the response type apiService.getOrderMsg emits,
     * because the observer is typed to BaseResponse<OrderMsgRsp>.
     */
    fun getOrderMsg(orderId: String, liveData: MutableLiveData<BaseResponse<OrderMsgRsp>>) {
        addSubscribe(
            apiService.getOrderMsg(orderId).compose(RxSchedulers.ioToMain()).subscribeWith(
                object : BaseObserver<BaseResponse<OrderMsgRsp>>(liveData, loadState) {}
            )
        )
    }
}
