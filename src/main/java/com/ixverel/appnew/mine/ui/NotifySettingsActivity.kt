/*
 * Shows the push, warning tone and vibration switches, and keeps the push switch in step with both
 * the Rong IM quiet-hours setting and the server's user setting. On start, the result of
 * getSettingInfo sets the push switch and isPush. A tap on the push switch first changes Rong IM
 * quiet hours. Only if that succeeds is the choice sent to the server through changeUserSetting
 * and stored in iIsPush. isPush holds the last confirmed push state, so a failed Rong IM call can
 * put the switch back. The tone and vibration switches only write iIsPushSound and iIsPushVibrate,
 * which initData reads to set their starting state.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.mine.model.SettingsViewModel
import com.ixverel.appnew.mine.rsp.SettingsRsp

import io.rong.imlib.RongIMClient

class NotifySettingsActivity: LifecycleActivity<SettingsViewModel>() {

    /**
     * Stays "1" until the first successful push change sets it to "2". The change-setting observer
     * only acts once it is "2".
     */
    var type = "1"
    /**
     * Last push state confirmed by the server load or by a successful Rong IM call. It is used to
     * restore the switch when a call fails.
     */
    var isPush = true

    override fun dataObserver() {
        // Receives the getSettingInfo result requested from initView or reLoad. A null response or
        // null data leaves the switch untouched. An is_allow_push of 1 means on and any other
        // value means off.
        mViewModel.mSettingInfoData.observe(this, Observer<BaseResponse<SettingsRsp>?> {
            if (it != null) {
                it.data?.let {
                    val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                    switch_push.isChecked = it.is_allow_push == 1
                    isPush = it.is_allow_push == 1
                }
            }
        })
        // When changeUserSetting answers, this copies the switch state into isPush. While type is
        // still "1" it does nothing.
        mViewModel.mChangeUserSettingData.observe(this, Observer<BaseResponse<EmptyRsp>?> {
            if (it != null){
                if (type == "2"){
                    val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                    isPush = switch_push.isChecked()
                }

            }
        })
    }

    override fun initView() {
        super.initView()
        // Until this request answers, the push switch keeps whatever state the layout gives it.
        mViewModel?.getSettingInfo()
    }

    override fun initData() {
        // Tone and vibration states come from iIsPushSound and iIsPushVibrate, not from the
        // server. A value of 1 means on and any other value means off.
        val switch_warning_tone = findViewById<SwitchCompat>(R.id.mSwitchCompatWarningTone)
        switch_warning_tone.isChecked = iIsPushSound == 1
        val switch_shake = findViewById<SwitchCompat>(R.id.mSwitchCompatShake)
        switch_shake.isChecked = iIsPushVibrate == 1
    }

    override fun initEvent() {

        val mIvBack = findViewById<ImageView>(R.id.mIvBack)

        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
        switch_push.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The switch has already toggled when this listener runs, so isChecked is the
                // state the user asks for, not the old one.
                val check = v as SwitchCompat
                if (check.isChecked) {
                    // Turning push on clears the Rong IM quiet hours. The server is told only
                    // after that succeeds.
                    RongIMClient.getInstance().removeNotificationQuietHours(object : RongIMClient.OperationCallback(){
                        override fun onSuccess() {
                            val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                            switch_push.isChecked = true
                            isPush = true
                            val toast = Toast.makeText(
                                this@NotifySettingsActivity,
                                "设置成功，您将会接收到推送",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            // Setting type to "2" before the request lets the change-setting
                            // observer copy the switch into isPush when the reply arrives.
                            type = "2"
                            mViewModel?.changeUserSetting(type,"1")
                            iIsPush = 1
                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            val toast = Toast.makeText(
                                this@NotifySettingsActivity,
                                "设置失败，请检查网络，或重启app再重试$errorCode",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                            // Puts the switch back to the last confirmed state, undoing the user's
                            // toggle.
                            switch_push.isChecked = isPush
                        }
                    })
                } else {
                    // Quiet hours start at 00:00:00 and span 23*60+59 = 1439 minutes, so they end
                    // at 23:59.
                    RongIMClient.getInstance().setNotificationQuietHours("00:00:00",23*60+59,object : RongIMClient.OperationCallback(){
                        override fun onSuccess() {
                            val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                            switch_push.isChecked = false
                            isPush = false
                            type = "2"
                            // "0" reports push off to the server, as "1" does for on.
                            mViewModel?.changeUserSetting(type,"0")
                            val toast = Toast.makeText(
                                this@NotifySettingsActivity,
                                "设置成功，您将不会接收到推送",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            iIsPush = 0

                        }

                        override fun onError(errorCode: RongIMClient.ErrorCode?) {
                            val toast = Toast.makeText(
                                this@NotifySettingsActivity,
                                "设置失败，请检查网络，或重启app再重试$errorCode",
                                Toast.LENGTH_SHORT
                            )
                            toast.show()
                            val switch_push = findViewById<SwitchCompat>(R.id.mSwitchCompatAllowPush)
                            switch_push.isChecked = isPush

                        }

                    })
                }
            }

        })

        val switch_warning_tone = findViewById<SwitchCompat>(R.id.mSwitchCompatWarningTone)
        switch_warning_tone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val check = v as SwitchCompat
                // Only the local flag changes here. Nothing is sent to the server or to Rong IM.
                if (check.isChecked) {
                    iIsPushSound = 1
                } else {
                    iIsPushSound = 0
                }
            }

        })


        val switch_shake = findViewById<SwitchCompat>(R.id.mSwitchCompatShake)
        switch_shake.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val check = v as SwitchCompat
                if (check.isChecked) {
                    iIsPushVibrate = 1
                } else {
                    iIsPushVibrate = 0
                }
            }

        })
    }

    /**
     * Repeats the first load, so a retry refreshes the push switch and isPush through the same
     * observer.
     */
    override fun reLoad() {
        mViewModel?.getSettingInfo()
    }

    override fun onBackPressed() {
        finish()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_notify_settings
    }
}
