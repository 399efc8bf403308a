/*
 * Loads the block list page by page and removes users from it. Each action reports into its own
 * LiveData holder, which the repository call receives.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.BlackListRepository
import com.ixverel.appnew.mine.rsp.BlackListRsp

class BlackListViewModel(application: Application) : BaseViewModel<BlackListRepository>(application) {

    var mBlackListData =  MutableLiveData<BaseResponse<BlackListRsp>>()

    var mRemoveBlackListData =  MutableLiveData<BaseResponse<EmptyRsp>>()

    /**
     * Every page fills the same holder, so observers see only the latest page and must add it to
     * earlier ones themselves.
     */
    fun getBlackList(page: Int) {
        mRepository.getBlackList(page,  mBlackListData)
    }

    fun removeBlackList(user_id: String) {
        mRepository.removeBlackList(user_id,  mRemoveBlackListData)
    }
}
