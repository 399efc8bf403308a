/*
 * Backs the voice-chat settings through SettingsRepository: it fetches a storage token, submits
 * the description, coin amount, voice and length, and reads the stored settings. Each request
 * writes to its own LiveData field, so observers of one request never see another's result.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.SettingsRepository
import com.ixverel.appnew.mine.rsp.SettingsRsp

class VoiceBaseViewModel(application: Application) : BaseViewModel<SettingsRepository>(application) {

    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()
    var mOPenChatSettingsData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mSettingInfoData = MutableLiveData<BaseResponse<SettingsRsp>>()

    //获取OssToken
    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

    //提交语音聊天设置
    fun oPenChatSettings(
        description: String,
        coin: Int,
        voice: String,
        length: Int
    ) {
        // All four arguments are passed through as given, with no validation in this method.
        mRepository.oPenChatSettings(
            description,
            coin,
            voice,
            length,
            mOPenChatSettingsData
        )
    }

    //获取语音设置
    fun getSettingInfo() {
        mRepository.getSettingInfo(mSettingInfoData)
    }
}
