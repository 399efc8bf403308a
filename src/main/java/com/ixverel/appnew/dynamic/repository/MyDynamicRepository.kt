/*
 * Wraps the current user's community requests behind apiService: their own post list, changing a
 * post's state, commenting, praising, clearing unread messages and fetching notices. Each method
 * follows one chain: call the endpoint, compose with RxSchedulers.ioToMain(), subscribe an
 * anonymous BaseObserver holding the caller's liveData and the shared loadState, then hand the
 * Disposable to addSubscribe from ApiRepository. Because loadState is a single constructor field,
 * every request from one instance is given the same state holder. Results reach callers only
 * through the LiveData they supply.
 */
package com.ixverel.appnew.dynamic.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.dynamic.rsp.CommunityNoticeMessageRsp
import com.ixverel.appnew.dynamic.rsp.MyDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * @description 我的动态数据仓库
 */
class MyDynamicRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    //获取我的动态列表
    fun getMyDynamicsList(page: Int, liveData: MutableLiveData<BaseResponse<MyDynamicsRsp>>) {
        // Only the page number is sent; unlike getOtherDynamicsList in HerDynamicsRepository, no
        // user id goes with it.
        val disposable = apiService.getMyDynamicsList(page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MyDynamicsRsp>>(
                liveData,
                loadState
            ) {

            })
        addSubscribe(disposable)
    }

    /**
     * 发表状态*/
    fun changeCommunity(id:Int,type:Int,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // id and type go straight to the endpoint; this method does no check on which type values
        // are allowed.
        val disposable = apiService.changeCommunity(id,type)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(
                liveData,
                loadState
            ) {

            })
        addSubscribe(disposable)
    }

    /**
     * 评论
     */
    fun comment(id: Int, content: String,comment_id:String,to_user_id:String,
                liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // This chain matches HerDynamicsRepository.comment exactly, so a change to the comment
        // endpoint's parameters has to be made in both.
        val disposable = apiService.comment(id, content,comment_id,to_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    fun praise(id: Int, liveData: MutableLiveData<BaseResponse<PraiseRsp>>){
        // Identical to HerDynamicsRepository.praise; the same PraiseRsp result type arrives in the
        // caller's liveData.
        val disposable = apiService.praise(id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PraiseRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    fun clearUnreadMessage(liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // Sends no parameters, and the result type carries EmptyRsp, so the response body holds no
        // data of its own.
        val disposable = apiService.clearUnreadMessage()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    /**
     * 获取社区小通知*/
    fun getMyCommunityNoticeMessage(liveData: MutableLiveData<BaseResponse<CommunityNoticeMessageRsp>>){
        // The endpoint is always called with the fixed argument 1, so callers cannot ask for any
        // other value through this method.
        val disposable = apiService.getMyCommunityNoticeMessage(1)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<CommunityNoticeMessageRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

}
