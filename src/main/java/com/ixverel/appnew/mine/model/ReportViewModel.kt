/*
 * Serves a report screen: it fetches the report reasons and an OSS token and submits the report,
 * each forwarding to the inherited repository with its own LiveData field for observers.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.ReportRepository
import com.ixverel.appnew.mine.rsp.ReportResonRsp

import java.util.ArrayList

class ReportViewModel(application: Application) : BaseViewModel<ReportRepository>(application) {

    var mReportOptionData = MutableLiveData<BaseResponse<ReportResonRsp>>()
    var mOssTokenData= MutableLiveData<BaseResponse<OssTokenBean>>()
    var mReportData= MutableLiveData<BaseResponse<EmptyRsp>>()

    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

    fun getReportOption() {
        mRepository.getReportOption(mReportOptionData)
    }

    /**
     * imgs must be a java.util.ArrayList, not any Kotlin List; all four arguments pass through
     * unchanged to the repository together with mReportData.
     */
    fun report(type: Int, imgs: ArrayList<String>, description: String,user_id:Int) {
        mRepository.report(type, imgs, description,user_id,mReportData)
    }
}
