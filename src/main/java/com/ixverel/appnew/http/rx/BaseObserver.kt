/*
 * Routes each response from an RxJava stream into two LiveData channels: the payload goes to
 * liveData and a State goes to loadState. Status 1 counts as success; any other status posts an
 * error State with the server message, and a thrown error posts a network State. The loading
 * dialog is dismissed on both the onNext and onError paths.
 */
package com.ixverel.appnew.http.rx

import android.arch.lifecycle.MutableLiveData
import android.widget.Toast

import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.common.State
import com.ixverel.appnew.common.constant.StateType
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.http.response.BaseResponse

import io.reactivex.observers.DisposableObserver

/**
 * 基类Observer封装类
 */

abstract class BaseObserver<T : BaseResponse<*>>(val liveData: MutableLiveData<T>, val loadState: MutableLiveData<State>) : DisposableObserver<T>() {


    /**
     * Only this status value counts as success, so the BaseResponse default of -1 goes to the
     * error branch.
     */
    private val SUCCESS: Int = 1      //请求成功

    override fun onNext(response: T) {
        LoadDialog.dismiss(BaseApplication.context)
        if (response.status == SUCCESS) {
            //请求成功  ，  利用LiveData的特性，将获取的实体数据T发射出去
            liveData.postValue(response)
            loadState.postValue(State(StateType.SUCCESS))
        } else {
            //请求失败  ， 将错误信息发射出去
            loadState.postValue(State(StateType.ERROR, msg = response.message))
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(BaseApplication.context, "fail:  ${e.message}", Toast.LENGTH_SHORT).show()
        // e.message may be null, and appending a string to a null String? gives the text "null",
        // so msg is never null.
        loadState.postValue(State(StateType.NETWORK, msg = e.message + ""))

        LoadDialog.dismiss(BaseApplication.context)

    }

    override fun onComplete() {

    }


}
