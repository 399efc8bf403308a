/*
 * Fetches a column's special-topic data and its paged category list through apiService. Each
 * request is composed with RxSchedulers.ioToMain() and consumed by a BaseObserver built from the
 * caller's LiveData and this repository's loadState. The resulting subscription is then passed to
 * addSubscribe.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.CategoryListRsp
import com.ixverel.appnew.course.rsp.SpecialTopicRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

/**
 * Both requests share one loadState, so their progress lands in the same State LiveData.
 */
class ProgramaRepository(val loadState: MutableLiveData<State>) : ApiRepository() {

    /**
     * 专辑
     */
    fun getSpecialTopic(column_id: String,liveData: MutableLiveData<BaseResponse<SpecialTopicRsp>>){

        val subscribe = apiService.getSpecialTopic(column_id)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<SpecialTopicRsp>>(liveData,loadState){})
        // This method returns nothing, so addSubscribe is the only place the subscription is kept.
        addSubscribe(subscribe)
    }

    /**
     * 专辑列表
     */
    fun getCategoryList(column_id: String,special_id: String,page: Int,liveData: MutableLiveData<BaseResponse<CategoryListRsp>>){

        val subscribe = apiService.getCategoryList(column_id, special_id, page)
            .compose(RxSchedulers.ioToMain())
            .subscribeWith(object : BaseObserver<BaseResponse<CategoryListRsp>>(liveData,loadState){})
        addSubscribe(subscribe)
    }
}
