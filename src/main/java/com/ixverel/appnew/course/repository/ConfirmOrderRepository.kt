/*
 * Wraps the calls of the order flow: loading confirm data, creating a course order, loading
 * payment info for an order number and loading payment configuration. Each method fires one
 * independent request, and none of them calls another. Any order, such as creating an order before
 * asking for its payment info, is therefore up to the caller. All four methods share the single
 * loadState given to the constructor, so overlapping requests report into the same state LiveData.
 */
package com.ixverel.appnew.course.repository

import android.arch.lifecycle.MutableLiveData
import com.ixverel.appnew.common.State
import com.ixverel.appnew.course.rsp.ConfirmDataRsp
import com.ixverel.appnew.course.rsp.OrderRsp
import com.ixverel.appnew.home.rsp.PayConfigRsp
import com.ixverel.appnew.http.net.ApiRepository
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.rx.BaseObserver
import com.ixverel.appnew.http.rx.RxSchedulers
import com.ixverel.appnew.mine.rsp.PayInfoRsp
import io.reactivex.disposables.Disposable

class ConfirmOrderRepository(val loadState:MutableLiveData<State>):ApiRepository() {
    //获取确认订单的数据
    fun  getSureData( course_id:String, course_item_id:String,liveData:MutableLiveData<BaseResponse<ConfirmDataRsp>>){
        // course_id and course_item_id are forwarded unchanged, and nothing here checks for empty
        // strings.
        val observable:Disposable=apiService.getSureData(course_id, course_item_id).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<ConfirmDataRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }

    // 创建课程订单
    fun createCourseOrder(course_id: String,course_item_id: String,liveData: MutableLiveData<BaseResponse<OrderRsp>>){
        // Calling this twice sends two create requests, because nothing here guards against
        // duplicates.
        val observable:Disposable= apiService.createCourseOrder(course_id,course_item_id).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<OrderRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }

    //获取订单支付数据信息
    fun  getPayInfo(order_no: String,pay_type:Int,liveData: MutableLiveData<BaseResponse<PayInfoRsp>>){
        // pay_type is forwarded as a raw Int, and its accepted values are decided outside this
        // class.
        val  obervable:Disposable= apiService.getPayInfo(order_no, pay_type).compose(RxSchedulers.ioToMain()).subscribeWith(object :BaseObserver<BaseResponse<PayInfoRsp>>(liveData,loadState){

        })
        addSubscribe(obervable)
    }

    //获取订单支付方式配置
    fun  payConfig(liveData: MutableLiveData<BaseResponse<PayConfigRsp>>){
        // The result goes only to liveData, while loadState is shared with the other three calls.
        val  observable:Disposable=apiService.payConfig().compose(RxSchedulers.ioToMain()).subscribeWith(object:BaseObserver<BaseResponse<PayConfigRsp>>(liveData,loadState){

        })
        addSubscribe(observable)
    }
}
