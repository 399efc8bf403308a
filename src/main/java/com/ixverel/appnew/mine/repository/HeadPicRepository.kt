/*
 * Fetches an OSS token from the API for the caller, delivering it through the given LiveData while
 * loading state goes to the shared loadState.
 */
package com.ixverel.appnew.mine.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.State
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers

 class HeadPicRepository(loadState:MutableLiveData<State>): ApiRepository(){

     val loadState =loadState

     fun getOssTokenData(liveData:MutableLiveData<BaseResponse<OssTokenBean>>){

         // This is the same request as AudioAuthRepository.getOssTokenData, so either repository
         // can supply the token.
         addSubscribe(apiService.getOssTokenData()
                 .compose(RxSchedulers.ioToMain())
                 .subscribeWith(object: BaseObserver<BaseResponse<OssTokenBean>>(liveData,loadState){}))

     }
}
