/*
 * Shows the settings screen and keeps the mic switch in line with the server. initView asks
 * SettingsViewModel for the setting info, plus an OSS token when iSex is 2. dataObserver copies
 * each LiveData result into the switch and into the voice-chat fields and URLs that later clicks
 * read. The rows share the single onClick, but the mic switch has its own listener. The dialog
 * reads sCoin, sDescription, sVoice and sVoice_second, so it shows empty values if it opens before
 * mSettingInfoData arrives.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.ixverel.appnew.AppManager
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.FileCacheUtils
import com.ixverel.appnew.im.MessageNewActivity
import com.ixverel.appnew.mine.model.SettingsViewModel
import com.ixverel.appnew.rxdialog.DestoryAdminDialog
import com.ixverel.appnew.rxdialog.OpenChatDialog

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.activity_settings.*

import org.jetbrains.anko.startActivity

class SettingsActivity : LifecycleActivity<SettingsViewModel>(), View.OnClickListener {
    /**
     * These are backed by Preference under the keys url_xieyi, url_yinsi and phone, each
     * defaulting to an empty string. The first two are the pages that the agreement and privacy
     * rows open, and mTel is sent with the password when the account is destroyed.
     */
    private var mXiyi by Preference("url_xieyi", "")
    private var mYinSi by Preference("url_yinsi", "")
    private var mTel by Preference("phone", "")
    /**
     * These are filled from voice_setting when mSettingInfoData arrives and are handed to
     * OpenChatDialog; until then they stay empty strings.
     */
    private var sCoin = ""
    private var sDescription = ""
    private var sVoice = ""
    private var sVoice_second = ""
    /**
     * Both come from the settings response; the safe row opens safeUrl.
     */
    private var agreementUrl = ""
    private var safeUrl = ""
    /**
     * This is sent to changeUserSetting, and the code only ever holds "1" here, the value used
     * when the switch is turned off.
     */
    private var type = "1"
    /**
     * This is the state the switch returns to if the dialog is cancelled. A row click stores the
     * current state, while turning the switch on stores false, so cancelling turns it back off.
     */
    private var micCheckedBeforeDialog = false
    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initView() {
        super.initView()
        // The OSS token is requested only when iSex is 2, but the setting info is requested every
        // time.
        if (iSex == 2) {
            mViewModel.getOssTokenData()
        }
        mViewModel.getSettingInfo()
    }

    override fun initData() {
        if (iSex == 1) {
            mRlMic.visibility = View.GONE
        } else {
            mRlMic.visibility = View.VISIBLE
        }
        // This shows the cache size as FileCacheUtils reports it at startup.
        mTvClearCache.text = FileCacheUtils.getTotalCacheSize(this)
    }


    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mRlClearCache.setOnClickListener(this)
        mRlNewMessage.setOnClickListener(this)
        mRlFeedBack.setOnClickListener(this)
        mRlAgreement.setOnClickListener(this)
        mRlPrivacy.setOnClickListener(this)
        mRlAbout.setOnClickListener(this)
        mRlSafe.setOnClickListener(this)
        mRlLogout.setOnClickListener(this)
        mRlDestroy.setOnClickListener(this)
        mRlCustomerService.setOnClickListener(this)
        mRlMic.setOnClickListener(this)
        // By the time onClick runs, the switch has already toggled, so isChecked is the new state.
        // Turning it on with iAuthentication 1 opens the dialog; any other value forces the switch
        // back off and shows the authentication popup. Turning it off sends type "1" with an empty
        // second argument at once, with no dialog.
        mSwitchCompatAllowMIC.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ((v as SwitchCompat).isChecked) {
                    if (iAuthentication == 1) {
                        micCheckedBeforeDialog = false
                        showOpenChatDialog()
                    } else {
                        mSwitchCompatAllowMIC.isChecked = false
                        initAuthenticationPopWindow(v)
                    }
                } else {
                    type = "1"
                    mViewModel.changeUserSetting(type, "")
                }

            }

        })
    }


    override fun dataObserver() {
        mViewModel.mOssTokenData.observe(this, Observer {
            it?.let {
                // A new thread is started for every token that is emitted, so initOssData runs off
                // the main thread.
                Thread(Runnable { initOssData(it.data) }).start()
            }
        })
        mViewModel.mOPenChatSettingsData.observe(this, Observer {
            it?.let {
                // Status 1 turns the switch on and any other status turns it off, so a failed
                // request undoes the on state the user chose.
                if (it.status == 1) {
                    mSwitchCompatAllowMIC.isChecked = true
                } else {
                    mSwitchCompatAllowMIC.isChecked = false
                }
            }
        })
        mViewModel.mSettingInfoData.observe(this, Observer {
            it?.let {
                it.data?.let {
                    // An is_allow_voice of 1 checks the switch and any other value unchecks it.
                    if (it.is_allow_voice == 1) {
                        mSwitchCompatAllowMIC.isChecked = true
                    } else {
                        mSwitchCompatAllowMIC.isChecked = false
                    }
                    sCoin = it.voice_setting.coin
                    // Because the description is concatenated onto an empty string, a null
                    // description becomes the text "null".
                    sDescription = "" + it.voice_setting.description
                    sVoice = it.voice_setting.voice
                    sVoice_second = it.voice_setting.voice_second
                    agreementUrl = it.agreement
                    safeUrl = it.safe
                }
            }
        })
        mViewModel.mDestoryAdminData.observe(this, Observer {
            it?.let {
                Toast.makeText(this@SettingsActivity, it.message, Toast.LENGTH_SHORT).show()
                // The server message is shown whatever the status; only status 1 runs the same
                // sign-out steps as the logout row.
                if (it.status == 1) {
                    val intent = Intent(this@SettingsActivity, LoginFirstActivity::class.java)
                    Preference.clear()
                    RongIM.getInstance().logout()
                    AppManager.instance.finishAllActivity()
                    startActivity(intent)
                }
            }
        })
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> finish()
            R.id.mRlClearCache -> {
                FileCacheUtils.clearAllCache(this) //清除缓存
                // The size is read again after clearing so that the label shows what remains.
                mTvClearCache.text = FileCacheUtils.getTotalCacheSize(this)
            }
            R.id.mRlAgreement -> startActivity<WebViewActivity>(Pair("title", "用户协议"), Pair("url", mXiyi))
            R.id.mRlPrivacy -> startActivity<WebViewActivity>(Pair("title", "隐私条款"), Pair("url", mYinSi))
            R.id.mRlNewMessage -> startActivity<NotifySettingsActivity>()
            R.id.mRlFeedBack -> startActivity<FeedBackActivity>()
            R.id.mRlAbout -> startActivity<AboutWeActivity>()
            R.id.mRlLogout -> {
                val intent = Intent(this@SettingsActivity, LoginFirstActivity::class.java)
                Preference.clear()
                RongIM.getInstance().logout()
                AppManager.instance.finishAllActivity()
                startActivity(intent)
            }
            R.id.mRlDestroy -> onDestoryAdminEvent()


            R.id.mRlSafe -> {
                startActivity<WebViewActivity>(Pair("title", "安全中心"), Pair("url", safeUrl))
            }
            R.id.mRlMic -> {
                // The row opens the dialog directly, skipping the iAuthentication check that the
                // switch makes, and stores the current switch state for a cancel.
                micCheckedBeforeDialog = mSwitchCompatAllowMIC.isChecked
                showOpenChatDialog()
            }
            R.id.mRlCustomerService -> {
                // build channel compared against the vivo channel
                if ("huawei" == "vivo" && !TextUtils.isEmpty(Constant.HELPER_ID)) {
                    startActivity<MessageNewActivity>("uid" to Constant.HELPER_ID, "type" to Conversation.ConversationType.PRIVATE.name.toLowerCase())
                } else {
                    initContactCustomerPopup(v, "联系客服", Constant.LX_QQ)
                }
            }

        }
    }

    override fun reLoad() {
        // This repeats both requests from initView, but without the iSex check, so the OSS token
        // is fetched whatever iSex is.
        mViewModel.getOssTokenData()
        mViewModel.getSettingInfo()
    }

    private fun showOpenChatDialog() {
        val mOpenChatDialog = OpenChatDialog().newInstance(sCoin, sDescription, sVoice, sVoice_second, object : OpenChatDialog.YesNoCallback {
            override fun onCancel() {
                // Cancelling restores the switch to its state before the dialog opened.
                mSwitchCompatAllowMIC.isChecked = micCheckedBeforeDialog
            }

            override fun onOpenChat(view: View, introduce: String, audioUrl: String, price: Int, length: Int) {
                // The dialog's values are passed on in a new order, with price before audioUrl.
                // The switch then follows the status that mOPenChatSettingsData returns.
                mViewModel.oPenChatSettings(introduce, price, audioUrl, length)
            }
        })
        mOpenChatDialog.show(supportFragmentManager, "openChat")
    }

    override fun onBackPressed() {
        finish()
    }

    private fun onDestoryAdminEvent() {
        val destoryAdminDialog = DestoryAdminDialog.getInstance()
        destoryAdminDialog.setCallback(object : DestoryAdminDialog.YesNoCallback {
            // OK sends the stored phone mTel with the entered password, and the mDestoryAdminData
            // observer handles the reply; cancel does nothing.
            override fun onOk(pwd: String) {
                mViewModel.onDestoryAdmin(mTel, pwd)
            }

            override fun oncancel() {

            }
        })
        destoryAdminDialog.show(supportFragmentManager, "onDestoryAdminEvent")

    }
}
