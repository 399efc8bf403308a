/*
 * Loads the browsing history page by page and sends follow requests. Each action reports through
 * its own LiveData holder, which is passed to the repository.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.HomeListRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.repository.HistoryRepository

class HistoryViewModel(application: Application) : BaseViewModel<HistoryRepository>(application) {

    var mHistoryListData =  MutableLiveData<BaseResponse<HomeListRsp>>()

    var mFollowData = MutableLiveData<BaseResponse<FollowRsp>>()

    /**
     * Each page fills the same holder, so observers see only the latest page.
     */
    fun getHistoryList(page: Int) {
        mRepository.getHistoryList(page,  mHistoryListData)
    }

    /**
     * The follow result goes to mFollowData, separate from the list holder, so following does not
     * touch the loaded history.
     */
    fun follow(to_user_id: String) {
        mRepository.follow(to_user_id,  mFollowData)
    }
}
