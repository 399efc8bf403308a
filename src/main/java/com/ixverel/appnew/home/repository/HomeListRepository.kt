/*
 * Requests the home list and sends follow requests through apiService, delivering each reply into
 * a caller-supplied MutableLiveData. The constructor's loadState is shared by both calls. Each
 * observer from subscribeWith is passed to addSubscribe.
 */
package com.ixverel.appnew.home.repository

import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.common.State
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.HomeListRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

class HomeListRepository(val loadState: MutableLiveData<State>) : ApiRepository() {
    /**
     * the data request:get home data
     */
    fun getHomeListData(point:String,pageType:Int,is_online:Int,sex:Int,page:Int,city_name:String,
                        province_name:String,pre_rst_ids:String,
                        liveData: MutableLiveData<BaseResponse<HomeListRsp>>){
        // The eight filter and paging values are forwarded in their declared order, with no
        // validation or default applied here.
        addSubscribe(apiService.getHomeListData(point,pageType,is_online,sex,page,city_name,
                province_name,pre_rst_ids)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<HomeListRsp>>(liveData,loadState){}))
    }

    /**
     * to_user_id goes to apiService.follow unchanged, and the reply arrives as
     * BaseResponse<FollowRsp>.
     */
    fun follow(to_user_id:String,liveData: MutableLiveData<BaseResponse<FollowRsp>>){
        addSubscribe(apiService.follow(to_user_id)
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(object : BaseObserver<BaseResponse<FollowRsp>>(liveData,loadState){}))
    }

}
