/*
 * Refreshes the RongIM user info cache from a fetched user profile when a non-null response
 * carries data whose status is zero.
 */
package com.ixverel.appnew.home

import android.arch.lifecycle.Observer
import android.net.Uri
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.im.rsp.UserInfoRsp
import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

object HomeActivityDataObserver3 : Observer<BaseResponse<UserInfoRsp>> {
    override fun onChanged(response: BaseResponse<UserInfoRsp>?) {
        if (response == null) return
        response.data?.let {
            // Any other status leaves the cache untouched.
            if (it.status == 0) {
                // Only a non-empty avatar is parsed into a portrait URI; otherwise the cache entry
                // is stored with no portrait.
                if (it.avatar.isNotEmpty()) {
                    RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(it.id, it.nickname, Uri.parse(it.avatar))
                    )
                } else {
                    RongIM.getInstance()
                        .refreshUserInfoCache(UserInfo(it.id, it.nickname, null))
                }
            }
        }
    }
}
