/*
 * Implements a registration screen that takes a phone number, an SMS code and a password, and
 * hands the requests to RegisterViewModel. Typing updates the register button's enabled state, and
 * the clicks call sendCode or register on the view model. The view model's answers arrive through
 * two LiveData observers. A sent code starts a 60-second TimeCount countdown on the get-code
 * button. A successful registration is copied into Preference-backed fields and Constant statics,
 * announced on LiveDataBus, and then routes the user to HomeActivity or ManAuthActivity.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.common.status.StatusBarUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PatternUtils
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.model.RegisterViewModel

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3

import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity

//注册页面
class RegisterActivity : LifecycleActivity<RegisterViewModel>(), View.OnClickListener {

    /**
     * Each delegated field is read and written through Preference under the quoted key, with the
     * second argument as the default; the registration observer assigns them from the response.
     */
    private var mApiToken: String by Preference("api_token", "")
    private var mTel: String by Preference("phone", "")
    private var mIsVip: Int by Preference("is_vip", 0)
    private var mSex: Int by Preference("sex", 1)
    private var mCoin: Int by Preference("coin", 0)
    private var mIsPromoter: Int by Preference("ispromoter", 0)
    private var mIsRealUser: Int by Preference("isrealuser", 0)
    private var mAlipay: String by Preference("Alipay", "")
    private var mAlipayNickName: String by Preference("alipaynickname", "")
    private var mAuthentication: Int by Preference("authentication", 1)
    /**
     * mXiyi and mYinSi take String from their defaults and are passed unchanged as the url extra
     * for the tv_yhxy and tv_yszc pages.
     */
    private var mXiyi by Preference("url_xieyi", "")
    private var mYinSi by Preference("url_yinsi", "")
    /**
     * Stays null until the first code is sent, is replaced on each later send, and is cancelled
     * and cleared in onDestroy.
     */
    private var mTimeCount: TimeCount? = null
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops pending onTick and onFinish calls from writing
        // to the button after the screen is gone.
        mTimeCount?.cancel()
        mTimeCount = null
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        // Constant.register is set to true every time this view initializes and is not reset
        // anywhere in this class.
        Constant.register = true
        showSuccess()
        StatusBarUtil.setDarkMode(this)
    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mBtnGetCode.setOnClickListener(this)
        mBtnRegiser.setOnClickListener(this)
        mTvUserProtocol.setOnClickListener(this)
        tv_yhxy.setOnClickListener(this)
        tv_yszc.setOnClickListener(this)
        // 检查注册按钮可用状态
        Observable.combineLatest(
            RxTextView.textChanges(mEtPhone),
            RxTextView.textChanges(mEtCode),
            RxTextView.textChanges(mEtPassWord),
            Function3<CharSequence, CharSequence, CharSequence, Boolean> { phone, code, password ->
                phone.length == 11 && code.length == 6 && password.length in 6..16
            })
            .subscribe(Consumer {
                // combineLatest emits only after all three fields have emitted, and
                // RxTextView.textChanges emits the current text on subscribe, so the button state
                // is set at once. Only lengths are checked: an 11-character phone, a 6-character
                // code and a 5-character password give false, and one more password character
                // gives true.
                mBtnRegiser.isEnabled = it
            })
    }

    override fun dataObserver() {
        // Acts only on a non-null value, so a null posted to mCodeData shows no toast and starts
        // no countdown.
        mViewModel.mCodeData.observe(this, Observer {
            it?.let {
                Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show()
                // The old timer is cancelled before it is replaced, so two countdowns never write
                // to the button at the same time.
                mTimeCount?.cancel()
                mTimeCount = TimeCount(60000, 1000)
                mTimeCount?.start()
            }
        })
        // Nothing happens unless both the response and its data are non-null.
        mViewModel.mUserLoginData.observe(this, Observer {
            it?.let { loginRsp ->
                loginRsp.data?.let {
                    Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show()
                    mUid = it.user.id
                    mApiToken = it.token
                    mNickName = it.user.nickname
                    mTel = it.user.phone
                    mIsVip = it.user.is_vip
                    mSex = it.user.sex
                    mRongCloudToken = it.rongcloud_token
                    mCoin = it.user.coin
                    mIsPromoter = it.user.is_promoter
                    mIsRealUser = it.user.is_real_user
                    mAlipay = it.user.myp
                    mAlipayNickName = it.user.myp_realname
                    mAuthentication = it.user.authentication
                    mAvatar = it.user.avatar
                    // The auth fee text, the switch, the token, the id, the avatar, the VIP flag
                    // and authentication are also written into Constant's shared fields.
                    Constant.AUTH_FEE_TEXT = it.user.auth_fee_text.content
                    Constant.AUTH_FEE_TITLE = it.user.auth_fee_text.title
                    Constant.AUTH_SWITCH = it.user.auth_switch

                    Constant.mToken = it.token
                    Constant.mUid = it.user.id
                    Constant.mHeadPic = it.user.avatar
                    Constant.mIsVip = it.user.is_vip
                    Constant.iAuthentication = it.user.authentication
                    //记录用户信息更新时间
                    mUpdateUserInfoTime = TimeRender.getDateTimeFromMillisecondNotHour(System.currentTimeMillis())
                    // The "Success" event is posted before any routing, so observers of the
                    // "register" key are notified even when this screen stays open for
                    // ManAuthActivity.
                    LiveDataBus.get().with("register").setValue("Success")
                    // mSex and mAuthentication are read back through Preference after the
                    // assignments above. For example, with a TI_YAN that is not zero, mSex 2,
                    // MENPIAO_NV 1 and mAuthentication 0, the user goes to ManAuthActivity without
                    // connect.
                    if (Constant.TI_YAN == 0) {
                        connect(mRongCloudToken, mUid, mNickName, mAvatar)
                        startActivity<HomeActivity>("come_in_home_from" to 10)
                        finish()
                    } else {
                        if (mSex == 2) {
                            if (Constant.MENPIAO_NV == 1) {
                                if (mAuthentication == 1) {
                                    connect(mRongCloudToken, mUid, mNickName, mAvatar)
                                    startActivity<HomeActivity>("come_in_home_from" to 10)
                                    finish()
                                } else {
                                    // This activity is not finished on this path, so pressing back
                                    // from ManAuthActivity returns here.
                                    startActivity<ManAuthActivity>()
                                }
                            } else {
                                connect(mRongCloudToken, mUid, mNickName, mAvatar)
                                startActivity<HomeActivity>("come_in_home_from" to 10)
                                finish()
                            }
                        } else if (mSex == 1) {
                            // When mSex is 1, the check uses the response's man_verify_is_pay
                            // rather than a Constant flag.
                            if (it.user.man_verify_is_pay == 1) {
                                if (mAuthentication == 1) {
                                    connect(mRongCloudToken, mUid, mNickName, mAvatar)
                                    startActivity<HomeActivity>("come_in_home_from" to 10)
                                    finish()
                                } else {
                                    startActivity<ManAuthActivity>()
                                }
                            } else {
                                connect(mRongCloudToken, mUid, mNickName, mAvatar)
                                startActivity<HomeActivity>("come_in_home_from" to 10)
                                finish()
                            }
                        } else {
                            // Any mSex other than 1 or 2 goes to ManAuthActivity with no connect
                            // call.
                            startActivity<ManAuthActivity>()
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> {
                finish()
            }
            R.id.mBtnGetCode -> {
                when {
                    // PatternUtils.isMobileNO is checked only here; the register path relies on
                    // the 11-character length check alone.
                    !PatternUtils.isMobileNO(mEtPhone.text.toString()) ->
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    else -> {
                        // The loading dialog is shown first, and the result comes back through the
                        // mCodeData observer.
                        LoadDialog.show(this)
                        mViewModel.sendCode(mEtPhone.text.toString())
                    }
                }
            }
            R.id.mBtnRegiser -> {
                // The agreement checkbox is checked only on click, because the enabled state of
                // the button ignores it.
                if (!cb_box.isChecked) {
                    Toast.makeText(this, getString(R.string.user_protoco6), Toast.LENGTH_SHORT).show()
                    return
                }
                LoadDialog.show(this)
                mViewModel.register(
                    mEtPhone.text.toString(),
                    mEtCode.text.toString(),
                    mEtPassWord.text.toString()
                )
            }
            R.id.mTvUserProtocol -> { //用户协议
                startActivity<WebViewActivity>("title" to "协议", "url" to "http://agreement.example/tq_agreement.html")
            }
            R.id.tv_yhxy -> { //用户服务协议
                startActivity<WebViewActivity>("title" to "用户协议", "url" to mXiyi)
            }
            R.id.tv_yszc -> { //隐私政策
                startActivity<WebViewActivity>("title" to "隐私条款", "url" to mYinSi)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_register

    //计时器
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the button's text and its clickability once the 60 seconds have run out.
         */
        override fun onFinish() {
            // The timer is cancelled when this screen is destroyed; the button is still
            // checked before use.
            if (mBtnGetCode != null) {
                mBtnGetCode.text = "重新发送"
                mBtnGetCode.isClickable = true
            }

        }

        /**
         * Integer division drops the fraction, so 45300 ms remaining shows "45s".
         */
        override fun onTick(millisUntilFinished: Long) {
            if (mBtnGetCode != null) {
                // isClickable is set back to false on every tick, so the button cannot be clicked
                // again while the countdown runs.
                mBtnGetCode.isClickable = false
                mBtnGetCode.text = (millisUntilFinished / 1000).toString() + "s"
            }
        }
    }
}
