/*
 * Fetches a paged list of community notice messages and clears them, using the compose,
 * BaseObserver and addSubscribe chain used by the other repositories. Both calls pass the single
 * constructor loadState to their observer and deliver responses through the LiveData they receive.
 */
package com.ixverel.appnew.dynamic.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class DynamicsMessageRepository(val loadState: MutableLiveData<State>) : ApiRepository(){
    fun getMyCommunityNoticeMessageList(page: Int, liveData: MutableLiveData<BaseResponse<DynamicsMessageRsp>>) {
        apiService.getMyCommunityNoticeMessageList(page)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<DynamicsMessageRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
    /**
     * Clearing never touches the LiveData given to getMyCommunityNoticeMessageList, so a caller
     * who wants the list to reflect the clear must request it again.
     */
    fun clearMyCommunityNoticeMessage(liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        apiService.clearMyCommunityNoticeMessage()
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
                .also { addSubscribe(it) }
    }
}
