/*
 * Requests pages of browsing history through the repository and exposes each response in one
 * observable holder for the screen.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.BrowsingHistoryRepository
import com.ixverel.appnew.course.rsp.BrowsingHistoryRsp
import com.ixverel.appnew.http.response.BaseResponse

class BrowsingHistoryViewModel(application: Application) : BaseViewModel<BrowsingHistoryRepository>(application) {

    var mBrowsingHistoryLisData: MutableLiveData<BaseResponse<BrowsingHistoryRsp>> =
        MutableLiveData()

    /**
     * Every page lands in the same holder, so observers see only the latest page and must append
     * earlier pages themselves.
     */
    fun getBrowsingHistoryList(page: Int) {
        mRepository.getBrowsingHistoryList(page, mBrowsingHistoryLisData)
    }

}
