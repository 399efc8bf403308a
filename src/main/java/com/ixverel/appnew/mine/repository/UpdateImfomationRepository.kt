/*
 * Wraps three calls on the inherited apiService: one sends a set of profile fields, and two fetch
 * data without arguments. Each call is composed with RxSchedulers.ioToMain() and subscribed by a
 * BaseObserver built from the caller's LiveData and the shared loadState. Its Disposable is then
 * handed to addSubscribe.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.MyUserInfoRsp
import com.ixverel.appnew.mine.rsp.WorkIncomeRsp

/**
 * loadState is passed to every observer this instance creates, so all of its requests report into
 * the same LiveData.
 */
class UpdateImfomationRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    fun updateUserInfo(q_q:String,height:String,weight:String,nickname:String,save_city:String,birthday:String,career:String,social_account_is_show:Int,introduction:String,w_x:String,expect_people:String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>) {
        // The first argument is always the fixed string "2". The caller's fields follow in their
        // declared order, and social_account_is_show is the only Int among them.
        val disposable = apiService.updateUserInfo("2",q_q,height,weight,nickname,save_city,birthday,career,social_account_is_show,introduction,w_x,expect_people)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<EmptyRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    fun editUserInfoIndex(liveData: MutableLiveData<BaseResponse<MyUserInfoRsp>>) {
        val disposable = apiService.editUserInfoIndex()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<MyUserInfoRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }

    fun getWorkIncomeData(liveData: MutableLiveData<BaseResponse<WorkIncomeRsp>>) {
        val disposable = apiService.getWorkIncomeData()
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<WorkIncomeRsp>>(liveData, loadState) {})
        addSubscribe(disposable)
    }
}
