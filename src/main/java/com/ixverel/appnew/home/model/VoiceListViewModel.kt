/*
 * Loads the voice square list, either unfiltered or filtered by location, and sends private-chat
 * requests for a voice entry through VoiceListRepository.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.details.rsp.VoiceRequestRsp
import com.ixverel.appnew.home.repository.VoiceListRepository
import com.ixverel.appnew.home.rsp.VoiceRsp
import com.ixverel.appnew.http.response.BaseResponse

//语音广场
class VoiceListViewModel(application: Application) : BaseViewModel<VoiceListRepository>(application) {


    var mVoiceListData = MutableLiveData<BaseResponse<VoiceRsp>>()
    var mSendVoiceRequestData = MutableLiveData<BaseResponse<VoiceRequestRsp>>()

    //语音广场
    fun getVoiceListData(type: Int, page: Int, pre_rst_ids : String) {
        // This overload sends empty strings for point, province and city. Both overloads deliver
        // into mVoiceListData, so an observer cannot tell which one produced a response.
        mRepository.getVoiceListData(type, page,"", "", "",pre_rst_ids, mVoiceListData)
    }

    //语音同城
    fun getVoiceListData(type: Int, page: Int, point: String, province: String, city: String,pre_rst_ids : String) {
        mRepository.getVoiceListData(type, page, point, province, city,pre_rst_ids, mVoiceListData)
    }

    //发送私聊请求
    fun sendVoiceRequest(voice_id : String){
        mRepository.sendVoiceRequest(voice_id,mSendVoiceRequestData)
    }
}
