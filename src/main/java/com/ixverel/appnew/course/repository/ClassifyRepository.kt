/*
 * Requests section data from apiService with no arguments and routes the response into the
 * caller's LiveData. It uses the same compose, BaseObserver and addSubscribe chain as the other
 * repositories in this package.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.SectionRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import io.reactivex.disposables.Disposable

class ClassifyRepository(val loadState: MutableLiveData<State>):ApiRepository() {
  fun  getSection(liveData: MutableLiveData<BaseResponse<SectionRsp>>){
      // The anonymous observer overrides nothing, so all handling of success, error and loadState
      // comes from BaseObserver.
      val  observable:Disposable=apiService.getSection().compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<SectionRsp>>(liveData,loadState){

      })
      addSubscribe(observable)
  }
}
