/*
 * Loads a course's detail, records learning on a course item and requests a VOD STS token for an
 * item, each through CourseDetailRepository into a separate LiveData. Each request is forwarded
 * as-is, and keeping the three holders apart lets observers react to each result on its own.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.CourseDetailRepository
import com.ixverel.appnew.course.rsp.CourseDetailRsp
import com.ixverel.appnew.course.rsp.VodStsTokenRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class CourseDetailViewModel(application: Application) : BaseViewModel<CourseDetailRepository>(application) {
    var mCourseDetailData: MutableLiveData<BaseResponse<CourseDetailRsp>> =
        MutableLiveData()
    var mAddLearnData: MutableLiveData<BaseResponse<EmptyRsp>> =
        MutableLiveData()
    var mVodStsTokenData: MutableLiveData<BaseResponse<VodStsTokenRsp>> =
        MutableLiveData()
    fun getCourseDetail(course_id: String) {
        mRepository.getCourseDetail(course_id, mCourseDetailData)
    }

    /**
     * The response type is EmptyRsp, so this call carries no payload beyond the BaseResponse
     * wrapper.
     */
    fun addLearn(course_id: String, course_item_id: String) {
        mRepository.addLearn(course_id, course_item_id, mAddLearnData)
    }
    fun getVodStsToken(course_id: String, course_item_id: String) {
        mRepository.getVodStsToken(course_id, course_item_id, mVodStsTokenData)
    }
}
