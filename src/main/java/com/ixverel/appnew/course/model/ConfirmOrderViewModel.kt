/*
 * Backs course order confirmation and payment: it fetches confirmation data, creates an order,
 * requests payment info and loads payment configuration, each through ConfirmOrderRepository into
 * its own LiveData. The view model keeps no order state between these calls, so the caller decides
 * their order and must supply getPayInfo's order number itself, for example after observing the
 * order result.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.ConfirmOrderRepository
import com.ixverel.appnew.course.rsp.ConfirmDataRsp
import com.ixverel.appnew.course.rsp.OrderRsp
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.rsp.PayInfoRsp

class ConfirmOrderViewModel(application: Application) : BaseViewModel<ConfirmOrderRepository>(application) {

    var mSureData: MutableLiveData<BaseResponse<ConfirmDataRsp>> = MutableLiveData()
    var mcreateCourseOrderData: MutableLiveData<BaseResponse<OrderRsp>> = MutableLiveData()
    var mPayInfoData: MutableLiveData<BaseResponse<PayInfoRsp>> = MutableLiveData()
    var mPayConfigData: MutableLiveData<BaseResponse<PayConfigRsp>> = MutableLiveData()
    fun getSureData(course_id: String, course_item_id: String) {
        mRepository.getSureData(course_id, course_item_id, mSureData)
    }
    /**
     * The course and item identifiers go to the repository unchanged, and observers of
     * mcreateCourseOrderData receive the result.
     */
    fun createCourseOrder(course_id: String, course_item_id: String) {
        mRepository.createCourseOrder(course_id, course_item_id, mcreateCourseOrderData)
    }
    fun getPayInfo(order_no: String, pay_type: Int) {
        mRepository.getPayInfo(order_no, pay_type, mPayInfoData)
    }
    fun payConfig() {
        mRepository.payConfig(mPayConfigData)
    }
}
