/*
 * Shows the about screen with the installed version name and lets the user check for an app
 * update. Tapping the update row asks AboutWeViewModel for update info. The reply arrives through
 * mUpdateAppData, which dataObserver watches. The server's version code is compared with the
 * installed one, and the result either opens UpdateManager's dialog or shows a toast saying the
 * app is current.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.widget.Toast

import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.common.utils.UpdateManager
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.model.AboutWeViewModel
import com.ixverel.appnew.mine.rsp.UpdateAppRsp

import kotlinx.android.synthetic.main.activity_about_we.*

class AboutWeActivity:LifecycleActivity<AboutWeViewModel>(){

    override fun initView() {
        super.initView()
        showSuccess()
    }

    override fun initData() {
        mTvVersionName.text = "版本号：${PackageUtils.getVersionName(this)}"
    }

    override fun initEvent() {
        mIvBack.setOnClickListener { finish() }

        mRlUpdate.setOnClickListener {
            // Only starts the request; the result is handled in dataObserver once mUpdateAppData
            // changes.
            mViewModel.updateApp()
        }
    }

    override fun reLoad() {
        showSuccess()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mUpdateAppData.observe(this, Observer<BaseResponse<UpdateAppRsp>> {
            var data = it?.data
            // A null response or null data is ignored silently, so no dialog or toast appears.
            if (data != null) {
                // A server version code of 12 against an installed 11 shows the dialog; 11 against
                // 11 falls to the up-to-date toast.
                if (data.version > PackageUtils.getVersionCode(this)) {

                    UpdateManager(this).showUpdateDialog(
                        data.version_name,
                        data.content,
                        data.apk_url,
                        data.is_force_update
                    )
                }else{
                    Toast.makeText(this,"当前已是最新版本！",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_about_we
    }
}
