/*
 * Loads special topics for a column and paged category lists within a column and special topic,
 * each through ProgramaRepository into its own LiveData.
 */
package com.ixverel.appnew.course.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.course.repository.ProgramaRepository
import com.ixverel.appnew.course.rsp.CategoryListRsp
import com.ixverel.appnew.course.rsp.SpecialTopicRsp
import com.ixverel.appnew.http.response.BaseResponse

class ProgramaViewModel(application: Application) : BaseViewModel<ProgramaRepository>(application) {

    var mSpecialTopicData: MutableLiveData<BaseResponse<SpecialTopicRsp>> = MutableLiveData()
    var mCategoryListData: MutableLiveData<BaseResponse<CategoryListRsp>> = MutableLiveData()

    /**
     * Asks the repository for the special topics of column_id and fills mSpecialTopicData.
     */
    fun getSection(column_id:String) {
        mRepository.getSpecialTopic(column_id,mSpecialTopicData)
    }

    /**
     * All three filters are forwarded unchanged, and each page overwrites the last one in
     * mCategoryListData.
     */
    fun getCategoryList(column_id:String,special_id:String,page:Int) {
        mRepository.getCategoryList(column_id,special_id,page,mCategoryListData)
    }

}
