/*
 * Serves the membership screen by loading VIP packages and payment configuration, creating
 * purchase orders and looking up an order's message by id. Every method forwards to the repository
 * with a dedicated LiveData, so each response type is observed on its own field.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.VipCenterRepository
import com.ixverel.appnew.mine.rsp.OrderMsgRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import com.ixverel.appnew.mine.rsp.PayInfoRspNew
import com.ixverel.appnew.mine.rsp.VipCenterRsp

class VipCenterViewModel(application: Application) : BaseViewModel<VipCenterRepository>(application) {
    var mVipComBoData= MutableLiveData<BaseResponse<VipCenterRsp>>()
    var mPayInfoData= MutableLiveData<BaseResponse<PayInfoRsp>>()
    var mPayConfigData= MutableLiveData<BaseResponse<PayConfigRsp>>()
    var mPayInfoDataNew=MutableLiveData<BaseResponse<PayInfoRspNew>>()
    var mOrderMsgData=MutableLiveData<BaseResponse<OrderMsgRsp>>()

    fun getVipComBoData(){
        mRepository.getVipComBoData(mVipComBoData)
    }

    /**
     * Here pay_type is an Int, and the PayInfoRsp result goes to mPayInfoData.
     */
    fun createBuyVipOrder(pay_type : Int,vip_package_id:Int,promoter_user_id:String){
       mRepository.createBuyVipOrder(pay_type,vip_package_id,promoter_user_id,mPayInfoData)
    }

    fun payConfig(){
        mRepository.payConfig(mPayConfigData)
    }

    /**
     * This is a parallel order path that takes pay_type as a String. Its PayInfoRspNew result
     * arrives only on mPayInfoDataNew, so observers of mPayInfoData see nothing from it.
     */
    fun createBuyVipOrderNew(pay_type : String,vip_package_id:Int,promoter_user_id:String){
        mRepository.createBuyVipOrderNew(pay_type,vip_package_id,promoter_user_id,mPayInfoDataNew)
    }

    fun getOrderMsg(orderId:String){
        mRepository.getOrderMsg(orderId,mOrderMsgData)
    }
}
