/*
 * Loads a course's detail, records a learning event and fetches the STS credential for video
 * playback, each as a separate request. Every method builds its request from apiService and
 * applies RxSchedulers.ioToMain. It then subscribes a BaseObserver that holds the caller's
 * liveData and the constructor's loadState, and registers the resulting Disposable with
 * addSubscribe.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.CourseDetailRsp
import com.ixverel.appnew.course.rsp.VodStsTokenRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import io.reactivex.disposables.Disposable

class CourseDetailRepository(val  loadState:MutableLiveData<State>):ApiRepository() {
    //获取课程详细信息
    fun  getCourseDetail(course_id:String,liveData: MutableLiveData<BaseResponse<CourseDetailRsp>>){
       // subscribeWith returns the observer itself, and that observer is the Disposable kept here.
       val observable:Disposable= apiService.getCourseDetail(course_id).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<CourseDetailRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }

    //增加学习次数
    fun addLearn(course_id: String,course_item_id: String,liveData: MutableLiveData<BaseResponse<EmptyRsp>>){
        // Each call sends its own request, so calling this again for the same item sends the
        // request again.
        val  observable:Disposable= apiService.addLearn(course_id, course_item_id).compose(RxSchedulers.ioToMain()).subscribeWith(object:BaseObserver<BaseResponse<EmptyRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }

    //获取视频点播的STS凭证
    fun  getVodStsToken( course_id: String,course_item_id: String,liveData: MutableLiveData<BaseResponse<VodStsTokenRsp>>){
        // Nothing is cached here, so each call for a course_id and course_item_id pair goes to
        // apiService again.
        val  observable:Disposable=apiService.getVodStsToken(course_id, course_item_id).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<VodStsTokenRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }
}
