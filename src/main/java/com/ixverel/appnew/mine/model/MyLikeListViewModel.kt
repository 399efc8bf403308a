/*
 * Loads pages of the user's like list and sends follow requests, each forwarding to the inherited
 * repository with the LiveData field that observers read.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.MyLikeListRepository
import com.ixverel.appnew.mine.rsp.MyLikeListRsp

class MyLikeListViewModel(application: Application) : BaseViewModel<MyLikeListRepository>(application) {
    var mMyLikeListData= MutableLiveData<BaseResponse<MyLikeListRsp>>()
    var mFollowData= MutableLiveData<BaseResponse<FollowRsp>>()

    /**
     * page is forwarded unchanged, and every page lands in the same mMyLikeListData.
     */
    fun getMyLikeList(page:Int ) {
        mRepository.getMyLikeList(page, mMyLikeListData)
    }

    fun follow(to_user_id : String ) {
        mRepository.follow(to_user_id, mFollowData)
    }
}
