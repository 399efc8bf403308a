/*
 * Gathers the calls behind the user's profile page: profile data, photo upload, avatar change,
 * storage token, clearing burn-after-reading photos, photo reordering and invite code. Each method
 * hands the repository one fixed LiveData field as the target for its response. A screen therefore
 * observes one field per action, and no method returns a value.
 */
package com.ixverel.appnew.home.model

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.ixverel.appnew.base.BaseViewModel
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.home.repository.MineRepository
import com.ixverel.appnew.home.rsp.MineRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

class MineViewModel(application: Application) : BaseViewModel<MineRepository>(application) {

    var mMineData = MutableLiveData<BaseResponse<MineRsp>>()
    /**
     * This field receives the response of updateUserPhotos, even though the names differ.
     */
    var mUpLoadPhotoData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mUpdateUserInfo = MutableLiveData<BaseResponse<EmptyRsp>>()
    /**
     * This field is separate from the token field in VoiceBaseViewModel, and each ViewModel
     * instance holds its own.
     */
    var mOssTokenData = MutableLiveData<BaseResponse<OssTokenBean>>()
    var mclearFireUserPhotoData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mSortPhotosData = MutableLiveData<BaseResponse<EmptyRsp>>()
    var mInviteCodeData = MutableLiveData<BaseResponse<EmptyRsp>>()

    //获取首页Mine信息
    fun getMineData() {
        mRepository.getMineData(mMineData)
    }

    //上传照片一次性
    fun updateUserPhotos(content: String, type: Int) {
        mRepository.updateUserPhotos(content, type, mUpLoadPhotoData)
    }

    //更新头像
    fun updateUserInfo(avatar: String) {
        mRepository.updateUserInfo(
            avatar,
            mUpdateUserInfo
        )
    }

    //获取OssToken
    fun getOssTokenData() {
        mRepository.getOssTokenData(mOssTokenData)
    }

    //阅后即焚
    fun clearFireUserPhoto() {
        mRepository.clearFireUserPhoto(
            mclearFireUserPhotoData
        )
    }

    //调整相册照片顺序
    fun sortPhotos(photo_id: Int, from_index: Int, to_index: Int) {
        // The photo id and both indices are forwarded unchanged, and no index is checked here
        // first.
        mRepository.sortPhotos(
            photo_id,
            from_index,
            to_index,
            mSortPhotosData
        )
    }

    //调用邀请码
    fun getInviteCode() {
        mRepository.getInviteCode(
            mInviteCodeData
        )
    }
}
