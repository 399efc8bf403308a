/*
 * Holds one LiveData per server request, plus a method for each that passes its arguments and that
 * LiveData to mRepository. No method returns a value; each result is written only to the field
 * paired with its call, so a caller must observe the matching field before calling. The two
 * blacklist calls and the photo order call each have a field of their own, so their results never
 * share a holder.
 */
package com.ixverel.appnew.details.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.details.repository.PersonalRepository
import com.ixverel.appnew.details.rsp.PersonalRsp
import com.ixverel.appnew.details.rsp.ShowPrivateAuthStatusRsp
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.rsp.PayInfoRsp

class PersonalViewModel(application: Application) : BaseViewModel<PersonalRepository>(application){
    /**
     * Every field is a var; assigning a new MutableLiveData would leave observers already attached
     * watching the old instance.
     */
    var mPersonalData = MutableLiveData<BaseResponse<PersonalRsp>>()

    var mFemalePrivacyAuthData = MutableLiveData<BaseResponse<ShowPrivateAuthStatusRsp>>()

    var mFollowData = MutableLiveData<BaseResponse<FollowRsp>>()

    var mSendVoiceRequestData = MutableLiveData<BaseResponse<VoiceRequestRsp>>()

    /**
     * Written by createBuyViewSpecialOrder, not by a method named after this field.
     */
    var mPayInfoData = MutableLiveData<BaseResponse<PayInfoRsp>>()

    /**
     * Kept apart from mAddBlackListData so a removal's result can be told from an addition's, even
     * though both carry EmptyRsp.
     */
    var mRemoveBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()

    var mAddBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()

    var mPayConfigData = MutableLiveData<BaseResponse<PayConfigRsp>>()

    fun getPersonalData(user_id: String) {
        mRepository.getPersonalData(user_id, mPersonalData)
    }

    fun femalePrivacyAuth(user_id: String, type: Int) {
        mRepository.femalePrivacyAuth(user_id, type, mFemalePrivacyAuthData)
    }

    fun follow(to_user_id:String){
        mRepository.follow(to_user_id,mFollowData)
    }

    fun sendVoiceRequest(voice_id:String){
        mRepository.sendVoiceRequest(voice_id,mSendVoiceRequestData)
    }

    /**
     * Takes user_id as Int while the other methods take a String, so callers must convert.
     */
    fun createBuyViewSpecialOrder(pay_type:Int,user_id:Int){

        mRepository.createBuyViewSpecialOrder(pay_type,user_id,mPayInfoData)
    }

    fun removeBlackList(user_id:String){

        mRepository.removeBlackList(user_id,mRemoveBlackListData)
    }

    fun addBlackList(user_id:String){
        mRepository.addBlackList(user_id,mAddBlackListData)
    }

    /**
     * Takes no arguments; its result goes to mPayConfigData.
     */
    fun payConfig(){

        mRepository.payConfig(mPayConfigData)
    }

}
