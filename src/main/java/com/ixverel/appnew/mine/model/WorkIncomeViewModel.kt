/*
 * Holds a single request for work income data: getWorkIncomeData passes mWorkIncomeData to the
 * repository, and screens observe that field because the method returns nothing.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.WorkIncomeRepository
import com.ixverel.appnew.mine.rsp.WorkIncomeRsp

class WorkIncomeViewModel(application: Application) : BaseViewModel<WorkIncomeRepository>(application){
     var mWorkIncomeData=MutableLiveData<BaseResponse<WorkIncomeRsp>>()
     fun getWorkIncomeData(){
          mRepository.getWorkIncomeData(mWorkIncomeData)
     }
}
