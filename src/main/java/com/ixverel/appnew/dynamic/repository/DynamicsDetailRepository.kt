/*
 * Wraps six apiService calls, each built the same way. The request stream is composed with
 * RxSchedulers.ioToMain() and subscribed with an empty anonymous BaseObserver bound to the
 * caller's LiveData and to loadState. The returned observer then goes to addSubscribe from
 * ApiRepository. The one loadState given to the constructor is shared by every request, so
 * overlapping calls all feed the same State LiveData.
 */
package com.ixverel.appnew.dynamic.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.dynamic.rsp.DynamicsDetailsRsp
import com.ixverel.appnew.dynamic.rsp.PraiseRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class DynamicsDetailRepository(val loadState: MutableLiveData<State>) : ApiRepository(){
    /**
     * subscribeWith returns the observer it was given, which lets also pass that same object to
     * addSubscribe in one chain.
     */
    fun getDynamicsDetails(page: Int, id: Int, liveData: MutableLiveData<BaseResponse<DynamicsDetailsRsp>>) {
        apiService.getDynamicsDetails(page, id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<DynamicsDetailsRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    fun changeCommunity(id: Int, type: Int, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.changeCommunity(id, type)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    fun comment(id: Int, content: String, comment_id: String, to_user_id: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.comment(id, content, comment_id, to_user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    /**
     * praise is the only call here whose body is a PraiseRsp rather than EmptyRsp, so its observer
     * and LiveData are typed to match.
     */
    fun praise(id: Int, liveData: MutableLiveData<BaseResponse<PraiseRsp>>) {
        apiService.praise(id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<PraiseRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    /**
     * removeBlackList and addBlackList differ only in the apiService method they call. user_id is
     * a String passed through unchecked.
     */
    fun removeBlackList(user_id: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.removeBlackList(user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    fun addBlackList(user_id: String, liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.addBlackList(user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
}
