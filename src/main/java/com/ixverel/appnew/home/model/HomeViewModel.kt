/*
 * Gathers the home screen's server calls: OSS token, app update, user info, accepting, finishing
 * and recording voice calls, auto-sent messages and their config, the mine page, and checkLive.
 * Each method hands its arguments and one dedicated LiveData field to the repository from
 * BaseViewModel, so each request type reports on its own stream. submitPoint is the one method
 * that makes no repository call.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.home.repository.HomeRepository
import com.ixverel.appnew.home.rsp.MicRsp
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.im.rsp.AutoSendMessageConfigRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.mine.rsp.CheckLiveRsp
import com.ixverel.appnew.mine.rsp.UpdateAppRsp

class HomeViewModel internal constructor(application: Application) :
        BaseViewModel<HomeRepository>(application) {

    var mSubmitPointData: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()

    var mUserInfoData: MutableLiveData<BaseResponse<UserInfoRsp>> = MutableLiveData()

    /**
     * accept, finishVoice and submitVoiceRecord share the MicRsp type, but each has its own field,
     * so their responses never overwrite one another.
     */
    var mAcceptData: MutableLiveData<BaseResponse<MicRsp>> = MutableLiveData()

    var mFinishVoiceData: MutableLiveData<BaseResponse<MicRsp>> = MutableLiveData()

    var mSubmitVoiceRecordData: MutableLiveData<BaseResponse<MicRsp>> = MutableLiveData()

    var mUpdateAppData: MutableLiveData<BaseResponse<UpdateAppRsp>> = MutableLiveData()

    var mAutoSendMessageData: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()

    var mAutoSendMessageConfig: MutableLiveData<BaseResponse<AutoSendMessageConfigRsp>> = MutableLiveData()

    var mMineData: MutableLiveData<BaseResponse<MineRsp>> = MutableLiveData()

    var mOssTokenData: MutableLiveData<BaseResponse<OssTokenBean>> = MutableLiveData()

    var mCheckLiveData: MutableLiveData<BaseResponse<CheckLiveRsp>> = MutableLiveData()

    /**
     * Delegated property: each read and write goes through a Preference under the key api_token,
     * with the given default.
     */
    var sToken by Preference("api_token", "")

    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

    fun updateApp() {
        mRepository.updateApp(mUpdateAppData)
    }

    fun getUserInfo(user_id: Int) {
        mRepository.getUserInfo(user_id, mUserInfoData)
    }

    fun submitPoint(point: String, city: String, province: String, city_code: String) {
        // The location is not sent anywhere.
    }

    /**
     * Takes call_id as a string, the same type that finishVoice and submitVoiceRecord take.
     */
    fun accept(master_user_id: String, call_id: String) {
        mRepository.accept(master_user_id, call_id, mAcceptData)
    }

    fun finishVoice(call_id: String) {
        mRepository.finishVoice(call_id, mFinishVoiceData)
    }

    fun autoSendMessage(from_user_id: String, content: String) {
        mRepository.autoSendMessage(from_user_id, content, mAutoSendMessageData)
    }

    fun autoSendMessageConfig() {
        mRepository.autoSendMessageConfig(mAutoSendMessageConfig)
    }

    fun submitVoiceRecord(call_id: String) {
        mRepository.submitVoiceRecord(call_id, mSubmitVoiceRecordData)
    }

    fun getMineData() {
        mRepository.getMineData(mMineData)
    }

    /**
     * image_url and phone go to the repository unchanged, and the result is observed on
     * mCheckLiveData.
     */
    fun checkLive(image_url: String, phone: String) {
        mRepository.checkLive(image_url, phone, mCheckLiveData)
    }
}
