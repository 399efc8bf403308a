/*
 * Sends feedback text and a contact string to the repository. The outcome is reported through
 * mFeedBackData, which holds an empty response body.
 */
package com.ixverel.appnew.mine.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.repository.FeedBackRepository

class FeedBackViewModel(application: Application) : BaseViewModel<FeedBackRepository>(application) {

    var mFeedBackData =  MutableLiveData<BaseResponse<EmptyRsp>>()

    fun feedback(content: String,  contact: String) {
        mRepository.feedback(content,  contact,  mFeedBackData)
    }
}
