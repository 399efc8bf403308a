/*
 * Exposes one LiveData field per request type for a dynamics feed: the feed list, the user's own
 * comment and praise list, commenting, praising, and adding or removing block-list entries. Each
 * method forwards its arguments to the repository with its matching field and never writes to that
 * field itself.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.home.repository.DynamicsListRepository
import com.ixverel.appnew.home.rsp.HomeDynamicsListRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class DynamicsListViewModel internal constructor(application: Application) :
        BaseViewModel<DynamicsListRepository>(application) {

    var mHomeDynamicsListData: MutableLiveData<BaseResponse<HomeDynamicsListRsp>> = MutableLiveData()

    /**
     * Carries the same response type as mHomeDynamicsListData but is a separate stream, so the two
     * lists never share observers.
     */
    var mMyCommentPraiseList: MutableLiveData<BaseResponse<HomeDynamicsListRsp>> = MutableLiveData()

    var mComment: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()

    var mPraise: MutableLiveData<BaseResponse<PraiseRsp>> = MutableLiveData()

    var mRemoveBlackListData: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()

    /**
     * Adding and removing block-list entries report on separate fields, so an observer of one
     * never receives the other's response.
     */
    var mAddBlackListData: MutableLiveData<BaseResponse<EmptyRsp>> = MutableLiveData()

    fun getHomeDynamicsList(page: Int, region_type: Int) {
        mRepository.getHomeDynamicsList(page, region_type, mHomeDynamicsListData)
    }

    fun getMyCommentPraiseList(page: Int) {
        mRepository.getMyCommentPraiseList(page, mMyCommentPraiseList)
    }

    /**
     * The post id is an Int, while comment_id and to_user_id pass through untouched as strings.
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
