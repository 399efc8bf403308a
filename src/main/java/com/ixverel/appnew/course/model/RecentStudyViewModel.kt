/*
 * Requests pages of recently studied items through RecentStudyRepository and exposes each response
 * in one LiveData.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.RecentStudyRepository
import com.ixverel.appnew.course.rsp.RecentStudyRsp
import com.ixverel.appnew.http.response.BaseResponse

class RecentStudyViewModel(application: Application) : BaseViewModel<RecentStudyRepository>(application) {

    var mRecentStudyListData: MutableLiveData<BaseResponse<RecentStudyRsp>> =
        MutableLiveData()

    /**
     * The caller keeps the paging state; each request reuses the same holder, so observers get
     * only the newest page.
     */
    fun getRecentStudyList(page: Int) {
        mRepository.getRecentStudyList(page, mRecentStudyListData)
    }

}
