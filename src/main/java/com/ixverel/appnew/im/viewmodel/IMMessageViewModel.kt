/*
 * Exposes IM chat, user-profile, blacklist, voice-request, message-count, profile, liveness-check
 * and upload-token requests to the UI, each as a one-line method that forwards its arguments to
 * the repository. Each call also passes one of this class's LiveData fields, so the UI observes
 * that field to get the response for that request. No state is kept here beyond those fields, and
 * calls can be made in any order.
 */
package com.ixverel.appnew.im.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.im.repository.IMMessageRepostory
import com.ixverel.appnew.im.rsp.MessageAllCountRsp
import com.ixverel.appnew.im.rsp.MessageCountRsp
import com.ixverel.appnew.im.rsp.MessageRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.mine.rsp.CheckLiveRsp

class IMMessageViewModel(application: Application) :
    BaseViewModel<IMMessageRepostory>(application) {

    /**
     * Every field is a var, so assigning a new MutableLiveData after the UI starts observing would
     * leave observers on the old instance while later calls fill the new one.
     */
    var mChatRecordIndexData = MutableLiveData<BaseResponse<MessageRsp>>()
    var mUserInfoData = MutableLiveData<BaseResponse<UserInfoRsp>>()
    var mRemoveBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mAddBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()

    var mSendVoiceRequestData = MutableLiveData<BaseResponse<VoiceRequestRsp>>()
    var mMessageCountData = MutableLiveData<BaseResponse<MessageCountRsp>>()
    var mMessageAllCountData = MutableLiveData<BaseResponse<MessageAllCountRsp>>()
    var mMineData = MutableLiveData<BaseResponse<MineRsp>>()
    var mCheckLiveData = MutableLiveData<BaseResponse<CheckLiveRsp>>()
    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()





    /**
     * User ids are Int here and in getUserInfo but String in the blacklist and count calls, so
     * callers must convert to match each method.
     */
    fun chatRecordIndex(user_id: Int, chatRecordId: String) {
        mRepository.chatRecordIndex(user_id, chatRecordId, mChatRecordIndexData)
    }

    fun getUserInfo(user_id: Int) {
        mRepository.getUserInfo(user_id, mUserInfoData)
    }

    fun removeBlackList(user_id: String) {
        mRepository.removeBlackList(user_id, mRemoveBlackListData)
    }

    fun addBlackList(user_id: String) {
        mRepository.addBlackList(user_id, mAddBlackListData)
    }
    fun sendVoiceRequest(voice_id: String) {
        mRepository.sendVoiceRequest(voice_id, mSendVoiceRequestData)
    }
    fun getUserMessageCount(user_id: String) {
        mRepository.getUserMessageCount(user_id, mMessageCountData)
    }
    /**
     * Its result goes to mMessageAllCountData, not to mMessageCountData, which getUserMessageCount
     * fills, so the UI must observe a different field for each call.
     */
    fun updateSendCount(user_id: String) {
        mRepository.updateSendCount(user_id, mMessageAllCountData)
    }

    fun getMineData() {
        mRepository.getMineData( mMineData)
    }
    fun checkLive(image_url:String,phone:String){
        mRepository.checkLive(image_url,phone,mCheckLiveData)
    }
    fun getOssTokenData() {
        mRepository.getOssTokenData( mOssTokenData)
    }

}
