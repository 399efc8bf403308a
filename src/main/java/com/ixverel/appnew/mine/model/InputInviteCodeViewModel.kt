/*
 * Exposes invite-code verification, fee lookup, pay configuration, VIP order creation and order
 * lookup to a screen, each through its own LiveData field. Every method forwards its arguments
 * plus the matching field to the inherited repository and returns nothing, so a caller observes
 * the field instead of reading a result. Two order paths coexist: createBuyVipOrder feeds
 * mPayInfoData while createBuyVipOrderNew feeds mPayInfoDataNew, so an observer must watch the
 * field of the path it calls.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.InputInviteCodeRepository
import com.ixverel.appnew.mine.rsp.ManVerifyFeeRsp
import com.ixverel.appnew.mine.rsp.OrderMsgRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import com.ixverel.appnew.mine.rsp.PayInfoRspNew

class InputInviteCodeViewModel(application: Application) : BaseViewModel<InputInviteCodeRepository>(application) {

    /**
     * These fields are var; reassigning one after a view starts observing it leaves that observer
     * attached to the old instance.
     */
    var mManVerifyFeeData = MutableLiveData<BaseResponse<ManVerifyFeeRsp>>()
    var mPayInfoData = MutableLiveData<BaseResponse<PayInfoRsp>>()
    var mSetInviteCodeData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mPayConfigData = MutableLiveData<BaseResponse<PayConfigRsp>>()
    var mPayInfoDataNew = MutableLiveData<BaseResponse<PayInfoRspNew>>()
    var mOrderMsgData = MutableLiveData<BaseResponse<OrderMsgRsp>>()

    fun getManVerifyFee() {
        mRepository.getManVerifyFee(mManVerifyFeeData)
    }

    fun createBuyVipOrder(pay_type: Int, vip_package_id: Int) {
        mRepository.createBuyVipOrder(pay_type, vip_package_id, mPayInfoData)
    }

    fun setVerifyInviteCode(inviteCode: String) {
        mRepository.setVerifyInviteCode(inviteCode, mSetInviteCodeData)
    }

    fun payConfig() {
        mRepository.payConfig(mPayConfigData)
    }

    fun createBuyVipOrderNew(pay_type: String, vip_package_id: Int, promoter_user_id: String) {
        mRepository.createBuyVipOrderNew(pay_type, vip_package_id, promoter_user_id, mPayInfoDataNew)
    }

    fun getOrderMsg(orderId: String) {
        mRepository.getOrderMsg(orderId, mOrderMsgData)
    }
}
