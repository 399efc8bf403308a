/*
 * Requests pages of the home list and follows users, passing each request to the repository along
 * with the LiveData field meant for its response. Both getHomeListData overloads feed the same
 * mHomeListData, so one observer sees results from either form.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.home.repository.HomeListRepository
import com.ixverel.appnew.home.rsp.FollowRsp
import com.ixverel.appnew.home.rsp.HomeListRsp
import com.ixverel.appnew.http.response.BaseResponse

class HomeListViewModel internal constructor(application: Application) :
        BaseViewModel<HomeListRepository>(application) {

    /**
     * This is a var that is read at call time, so assigning a new instance sends later results
     * there while existing observers stay on the old one.
     */
    var mHomeListData: MutableLiveData<BaseResponse<HomeListRsp>> = MutableLiveData()

    var mFollowData: MutableLiveData<BaseResponse<FollowRsp>> = MutableLiveData()

    fun getHomeListData(point: String,
                        pageType: Int,
                        is_online: Int,
                        sex: Int,
                        page: Int,
                        city_name: String,
                        province_name: String,
                        pre_rst_ids: String) {
        mRepository.getHomeListData(
                point,
                pageType,
                is_online,
                sex,
                page,
                city_name,
                province_name,
                pre_rst_ids,
                mHomeListData)
    }

    /**
     * Shorter form of getHomeListData that calls the same repository method with empty strings for
     * point, city_name and province_name. For example, (1, 1, 0, 2, "x") matches the full form
     * called with ("", 1, 1, 0, 2, "", "", "x").
     */
    fun getHomeListData(pageType: Int, is_online: Int, sex: Int, page: Int, pre_rst_ids: String) {
        mRepository.getHomeListData(
                "",
                pageType,
                is_online,
                sex,
                page,
                "",
                "",
                pre_rst_ids,
                mHomeListData)
    }

    fun follow(to_user_id: String) {
        mRepository.follow(to_user_id, mFollowData)
    }
}
