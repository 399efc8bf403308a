/*
 * Serves the UI's view of the user's dynamics, community changes, comments, praise, unread
 * clearing and notice messages through LiveData fields, sending each request to the
 * MyDynamicRepository that BaseViewModel provides as mRepository. No method returns a result: each
 * hands its matching field to the repository, and callers observe that field. The view model holds
 * no other state, and no method here needs another to run first.
 */
package com.ixverel.appnew.dynamic.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.dynamic.repository.MyDynamicRepository
import com.ixverel.appnew.dynamic.rsp.CommunityNoticeMessageRsp
import com.ixverel.appnew.dynamic.rsp.MyDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class MyDynamicsViewModel (application: Application) : BaseViewModel<MyDynamicRepository>(application) {
    /**
     * The fields are var, but each method reads its field only when called. If a field is
     * reassigned, an observer attached to the old instance stops seeing later results.
     */
    var mMyDynamicsList: MutableLiveData<BaseResponse<MyDynamicsRsp>> = MutableLiveData()
    var mChangeCommunity: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()
    var mComment: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()
    var mclearUnreadMessage: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()
    var mPraise: MutableLiveData<BaseResponse<PraiseRsp>> = MutableLiveData()
    var mMyCommunityNoticeMessageData: MutableLiveData<BaseResponse<CommunityNoticeMessageRsp>> = MutableLiveData()

    /**
     * page is passed on unchanged, and nothing here checks its range.
     */
    fun getMyDynamicsList(page: Int){
        mRepository.getMyDynamicsList(page, mMyDynamicsList)
    }
    fun changeCommunity(id: Int, type: Int) {
        mRepository.changeCommunity(id, type, mChangeCommunity)
    }
    /**
     * comment_id and to_user_id go through as plain strings, with no check for empty values.
     */
    fun comment(id: Int, content: String, comment_id: String, to_user_id: String) {
        mRepository.comment(id, content, comment_id, to_user_id, mComment)
    }
    fun praise(id: Int) {
        mRepository.praise(id, mPraise)
    }
    fun clearUnreadMessage() {
        mRepository.clearUnreadMessage(mclearUnreadMessage)
    }
    fun getMyCommunityNoticeMessage() {
        mRepository.getMyCommunityNoticeMessage(mMyCommunityNoticeMessageData)
    }
}
