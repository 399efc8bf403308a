/*
 * Sends the home dynamics feed, comment-and-praise message list, comment, praise and blacklist
 * requests through apiService, one method per call. Every method follows the same path: build the
 * request, apply RxSchedulers.ioToMain, subscribe an empty BaseObserver that writes to the
 * caller's liveData and to the shared loadState, and register that observer with addSubscribe. No
 * method returns data, and results surface only through those LiveData holders.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.home.rsp.HomeDynamicsListRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class DynamicsListRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * the data request:get home dynamics list
     */
    fun getHomeDynamicsList(page:Int,region_type:Int,liveData: MutableLiveData<BaseResponse<HomeDynamicsListRsp>>){
        addSubscribe(apiService.getHomeDynamicsList(page,region_type)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<HomeDynamicsListRsp>>(liveData, loadState) {}))
    }

    /**
     *获取评论和点赞消息列表
     */
    fun getMyCommentPraiseList(page:Int,liveData: MutableLiveData<BaseResponse<HomeDynamicsListRsp>>){
        // Replies reuse HomeDynamicsListRsp, the same response type as the home feed request
        // above.
        addSubscribe(apiService.getMyCommentPraiseList(page)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<HomeDynamicsListRsp>>(liveData, loadState) {}))
    }

    /**
     * All four arguments go to apiService.comment as given. comment_id and to_user_id are strings
     * and are not checked here.
     */
    fun comment( id: Int,content:String,comment_id:String,to_user_id:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        addSubscribe(apiService.comment(id,content,comment_id,to_user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

    fun praise( id:Int,liveData: MutableLiveData<BaseResponse<PraiseRsp>>){
        addSubscribe(apiService.praise(id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<PraiseRsp>>(liveData, loadState) {}))
    }

    /**
     * removeBlackList and addBlackList differ only in the apiService method they call, and both
     * report through BaseResponse<EmptyRsp>.
     */
    fun removeBlackList(user_id:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        addSubscribe(apiService.removeBlackList(user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

    fun addBlackList(user_id:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        addSubscribe(apiService.addBlackList(user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {}))
    }

}
