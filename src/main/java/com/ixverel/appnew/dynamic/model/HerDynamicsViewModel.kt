/*
 * Serves a screen that lists one user's posts: it fetches a page of posts for the given id and
 * forwards comment, praise and black list actions to HerDynamicsRepository. Each method has its
 * own MutableLiveData field, which it passes to the repository, so every request type has a
 * separate observable result. The comment, praise and black list calls match
 * DynamicsDetailViewModel's, with a post list in place of a single post's details.
 */
package com.ixverel.appnew.dynamic.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.dynamic.repository.HerDynamicsRepository
import com.ixverel.appnew.dynamic.rsp.OtherDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class HerDynamicsViewModel(application: Application) : BaseViewModel<HerDynamicsRepository>(application) {

    var mOtherDynamicsListData = MutableLiveData<BaseResponse<OtherDynamicsRsp>>()
    var mComment = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mPraise = MutableLiveData<BaseResponse<PraiseRsp>>()
    var mRemoveBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mAddBlackListData = MutableLiveData<BaseResponse<EmptyRsp>>()

    fun getOtherDynamicsList(page: Int, id: Int) {
        mRepository.getOtherDynamicsList(page, id, mOtherDynamicsListData)
    }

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
