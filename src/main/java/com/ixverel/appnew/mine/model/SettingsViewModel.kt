/*
 * Backs a settings screen with five independent repository requests: an OSS token, opening chat
 * settings, fetching and changing user settings, and account removal by phone and password. Each
 * method forwards its arguments together with its own LiveData, so a caller observes the matching
 * field for the response. The calls share no state here and need no particular order.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.SettingsRepository
import com.ixverel.appnew.mine.rsp.DestoryAdminRsp
import com.ixverel.appnew.mine.rsp.SettingsRsp

class SettingsViewModel(application: Application) : BaseViewModel<SettingsRepository>(application) {
    /**
     * Each field is a var, so replacing one after observers attach leaves them watching the old
     * instance.
     */
    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()
    var mOPenChatSettingsData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mSettingInfoData = MutableLiveData<BaseResponse<SettingsRsp>>()
    var mChangeUserSettingData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mDestoryAdminData = MutableLiveData<BaseResponse<DestoryAdminRsp>>()

    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

    fun oPenChatSettings(description: String, coin: Int, voice: String, length: Int) {
        mRepository.oPenChatSettings(description, coin, voice, length, mOPenChatSettingsData)
    }

    fun getSettingInfo() {
        mRepository.getSettingInfo(mSettingInfoData)
    }

    fun changeUserSetting(type: String, is_open: String) {
        mRepository.changeUserSetting(type, is_open, mChangeUserSettingData)
    }

    fun onDestoryAdmin(phone: String, pwd: String) {
        mRepository.onDestoryAdmin(phone, pwd, mDestoryAdminData)
    }
}
