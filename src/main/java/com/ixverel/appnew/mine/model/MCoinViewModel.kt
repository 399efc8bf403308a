/*
 * Backs a wallet screen: loading paged wallet data, saving a withdrawal account, listing coin
 * packages, reading pay configuration and creating a purchase order. Each method hands its
 * arguments and the matching LiveData field to the inherited repository and returns nothing, so
 * the view observes the fields.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.MCoinRepository
import com.ixverel.appnew.mine.rsp.CoinPackageRsp
import com.ixverel.appnew.mine.rsp.MCoinRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp

class MCoinViewModel(application: Application) : BaseViewModel<MCoinRepository>(application) {

    var mMyWalletData= MutableLiveData<BaseResponse<MCoinRsp>>()
    var mSetWithdrawalAccountData= MutableLiveData<BaseResponse<EmptyRsp>>()
    var mCoinPackageData= MutableLiveData<BaseResponse<CoinPackageRsp>>()
    /**
     * These pay fields are separate instances from those in InputInviteCodeViewModel, so an
     * observer on one view model never sees results requested through the other.
     */
    var mPayInfoData= MutableLiveData<BaseResponse<PayInfoRsp>>()
    var mPayConfigData = MutableLiveData<BaseResponse<PayConfigRsp>>()

    fun myWallet(page:Int) {
        mRepository.myWallet(page,mMyWalletData)
    }

    fun setWithdrawalAccount(myp:String,myp_realname:String) {
        mRepository.setWithdrawalAccount(myp,myp_realname,mSetWithdrawalAccountData)
    }
    fun getCoinPackage() {
        mRepository.getCoinPackage(mCoinPackageData)
    }
    fun createBuyVipOrder(pay_type: Int, vip_package_id: Int) {
        mRepository.createBuyVipOrder(pay_type, vip_package_id, mPayInfoData)
    }
    fun payConfig() {
        mRepository.payConfig(mPayConfigData)
    }
}
