/*
 * Drives profile editing: getEditUserInfoIndexData loads the current profile, getWorkIncomeData
 * loads income data, and updateUserInfo submits the edited profile. Each request hands its own
 * LiveData to the repository, so loading and saving are observed separately and can be issued in
 * any order.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.UpdateImfomationRepository
import com.ixverel.appnew.mine.rsp.MyUserInfoRsp
import com.ixverel.appnew.mine.rsp.WorkIncomeRsp

class UpdateImformationViewModel(application: Application) : BaseViewModel<UpdateImfomationRepository>(application){
    var mEditUserInfoIndexData= MutableLiveData<BaseResponse<MyUserInfoRsp>>()
    var mWorkIncomeData=MutableLiveData<BaseResponse<WorkIncomeRsp>>()
    var mUpdateUserInfoData=MutableLiveData<BaseResponse<EmptyRsp>>()
    fun getEditUserInfoIndexData(){
        mRepository.editUserInfoIndex(mEditUserInfoIndexData)
    }

    fun getWorkIncomeData(){
        mRepository.getWorkIncomeData(mWorkIncomeData)
    }
    /**
     * Arguments reach the repository positionally in the same order, so reordering this signature
     * means changing the call below too. Only social_account_is_show is an Int.
     */
    fun updateUserInfo(q_q : String , height : String , weight : String , nickname : String , save_city : String , birthday : String , career : String,social_account_is_show: Int ,  introduction : String , w_x : String , expect_people : String){
        mRepository.updateUserInfo(q_q, height , weight , nickname, save_city , birthday, career,social_account_is_show,introduction,w_x,expect_people,mUpdateUserInfoData)
    }

}
