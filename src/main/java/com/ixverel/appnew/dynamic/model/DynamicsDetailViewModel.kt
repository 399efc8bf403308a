/*
 * Exposes the post-detail screen's requests: loading a post's details by page and id, changing it
 * through changeCommunity, commenting, praising, and adding a user to or removing a user from the
 * black list. Each method passes its arguments and its own MutableLiveData field to the
 * repository, so the response to each kind of request is observed separately.
 */
package com.ixverel.appnew.dynamic.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.dynamic.repository.DynamicsDetailRepository
import com.ixverel.appnew.dynamic.rsp.DynamicsDetailsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class DynamicsDetailViewModel(application: Application) : BaseViewModel<DynamicsDetailRepository>(application) {

    /**
     * There is one field per request type, so an observer of one result never sees another
     * request's response.
     */
    var mDynamicsDetailsData = MutableLiveData<BaseResponse<DynamicsDetailsRsp>>()
    var mChangeCommunity = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mComment = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mPraise = MutableLiveData<BaseResponse<PraiseRsp>>()
    var mRemoveBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mAddBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()

    fun getDynamicsDetails(page: Int, id: Int) {
        mRepository.getDynamicsDetails(page, id, mDynamicsDetailsData)
    }

    fun changeCommunity(id: Int, type: Int) {
        mRepository.changeCommunity(id, type, mChangeCommunity)
    }

    /**
     * The post id is an Int, while comment_id and to_user_id go through unchanged as strings.
     */
    fun comment(id: Int, content: String, comment_id: String, to_user_id: String) {
        mRepository.comment(id, content, comment_id, to_user_id, mComment)
    }

    fun praise(id: Int) {
        mRepository.praise(id, mPraise)
    }

    fun removeBlackList(user_id: String) {
        mRepository.removeBlackList(user_id, mRemoveBlackListData)
    }

    fun addBlackList(user_id: String) {
        mRepository.addBlackList(user_id, mAddBlackListData)
    }
}
