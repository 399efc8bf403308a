/*
 * Backs the community notice message screen: one call fetches a page of notice messages and the
 * other clears them. Each call hands the repository its own LiveData field, so the list and the
 * clear result are observed separately.
 */
package com.ixverel.appnew.dynamic.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.dynamic.repository.DynamicsMessageRepository
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class DynamicsMessageViewModel(application: Application) : BaseViewModel<DynamicsMessageRepository>(application) {

    var mMyCommunityNoticeMessageListData = MutableLiveData<BaseResponse<DynamicsMessageRsp>>()
    var mClearMyCommunityNoticeMessageData = MutableLiveData<BaseResponse<EmptyRsp>>()

    fun getMyCommunityNoticeMessageList(page: Int) {
        mRepository.getMyCommunityNoticeMessageList(page, mMyCommunityNoticeMessageListData)
    }

    /**
     * Takes no arguments; its only output is mClearMyCommunityNoticeMessageData.
     */
    fun clearMyCommunityNoticeMessage() {
        mRepository.clearMyCommunityNoticeMessage(mClearMyCommunityNoticeMessageData)
    }
}
