/*
 * Sends requests about another user's posts (loading their list, commenting, praising) and about
 * adding or removing a user from the blacklist, all through apiService. Every method builds the
 * same chain: call the endpoint, compose the stream with RxSchedulers.ioToMain(), subscribe an
 * anonymous BaseObserver given the caller's liveData and the constructor's loadState, then
 * register the Disposable with addSubscribe. No method returns a value, so callers read results
 * only from the LiveData they pass in. All methods of one instance share the single loadState
 * holder.
 */
package com.ixverel.appnew.dynamic.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.dynamic.rsp.OtherDynamicsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * @description她的动态数据仓库
 */
class HerDynamicsRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun getOtherDynamicsList(
        page: Int, id: Int,
        liveData: MutableLiveData<BaseResponse<OtherDynamicsRsp>>
    ) {
        // Arguments go to the endpoint as page then id; swapping them would still compile, since
        // both are Int.
        val disposable = apiService.getOtherDynamicsList(page,id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<OtherDynamicsRsp>>(
                liveData,
                loadState
            ) {

            })
        // Registers the subscription with the ApiRepository base rather than dropping the returned
        // Disposable.
        addSubscribe(disposable)
    }

    /**
     * 评论
     */
    fun comment(id: Int, content: String,comment_id:String,to_user_id:String,
                liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // comment_id and to_user_id pass through unchanged as Strings, in the same order as the
        // parameters.
        val disposable = apiService.comment(id, content,comment_id,to_user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    /**
     * 点赞*/
    fun praise(id: Int, liveData: MutableLiveData<BaseResponse<PraiseRsp>>){
        val disposable = apiService.praise(id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<PraiseRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    /**
     * 将用户移出黑名单*/
    fun removeBlackList(user_id: String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // Both blacklist methods take the user id as a String, unlike the Int ids the other
        // methods use.
        val disposable = apiService.removeBlackList(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }

    /**
     * 拉黑用户
     */
    fun addBlackList(user_id: String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        val disposable = apiService.addBlackList(user_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState) {

            })
        addSubscribe(disposable)
    }
}
