/*
 * Signs a user in by phone number and password, then stores the returned account data and routes
 * to the next screen. initEvent wires the click handlers and keeps the login button enabled only
 * while both fields have valid lengths. onClick checks the agreement box before calling doLogin on
 * the view model. dataObserver handles the response: a status of -1 shows a popup, and any other
 * status writes the user fields to the Preference-backed properties and to Constant, posts two
 * LiveDataBus events and finishes. setAgreen builds the agreement text with two tappable links to
 * WebViewActivity.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.Toast

import com.jakewharton.rxbinding2.widget.RxTextView
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.common.status.StatusBarUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.model.LoginViewModel
import com.ixverel.appnew.mine.rsp.LoginRsp

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

/**
 * Receives button, icon and link clicks through its single onClick, with the view model supplied
 * by LifecycleActivity.
 */
class LoginActivity : LifecycleActivity<LoginViewModel>(), View.OnClickListener {

    /**
     * True while the password is masked, so the first tap on mIvShow reveals it.
     */
    private var isHide = true
    /**
     * Each delegated property reads and writes through Preference under the quoted key and falls
     * back to the given default.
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
     * mXiyi and mYinSi supply the URLs that the two agreement links open.
     */
    private var mXiyi: String by Preference("url_xieyi", "")
    private var mYinSi: String by Preference("url_yinsi", "")

    override fun dataObserver() {
        mViewModel.mLoginData.observe(this, Observer<BaseResponse<LoginRsp>> { response ->
            if (response != null) response.data?.let {
                // A status of -1 shows a popup with the server message and stores no data, so the
                // user stays on this screen.
                if (it.status == -1){
                    val main_view = LayoutInflater.from(this).inflate(R.layout.activity_login, null)
                    initContactCustomerPopup(main_view, "温馨提示", response.message)
                }else{
                    // Each user field is written both to a preference-backed property and, for
                    // some, to a Constant field, so both kinds of reader see the new login.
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
                    iFaceAuthentication = it.user.face_authentication
                    iDeviceIsChange = it.user.device_is_change
                    sFACE_RETAINED_IMAGE_URL = it.user.face_retained_image_url
                    mAvatar = it.user.avatar
                    Constant.AUTH_FEE_TEXT = it.user.auth_fee_text.content
                    Constant.AUTH_FEE_TITLE = it.user.auth_fee_text.title
                    Constant.AUTH_SWITCH = it.user.auth_switch
                    Constant.mToken = it.token
                    Constant.mUid = it.user.id
                    Constant.mHeadPic = it.user.avatar
                    Constant.mIsVip = it.user.is_vip
                    Constant.iAuthentication = it.user.authentication
                    // Records the time of this login as a formatted date string.
                    mUpdateUserInfoTime = TimeRender.getDateTimeFromMillisecondNotHour(System.currentTimeMillis())
                    // Posts values on the "upload_pic" and "register" channels, which notifies any
                    // observer of those keys.
                    val with = LiveDataBus.get().with("upload_pic")
                    with.value = ""
                    // Unverified users with man_verify_is_pay set to 1 go to ManAuthActivity
                    // without calling connect. Every other user calls connect and then goes to
                    // HomeActivity.
                    if (it.user.authentication == 0 && it.user.man_verify_is_pay == 1){
                        startActivity<ManAuthActivity>()
                    }else{
                        connect(mRongCloudToken, mUid, mNickName, mAvatar)
                        startActivity<HomeActivity>()
                    }
                    val with1 = LiveDataBus.get().with("register")
                    with1.value = "Success"
                    // Finishing here stops the user from returning to the login screen after
                    // signing in.
                    finish()
                }
            }

        })
    }

    override fun getLayoutId(): Int =R.layout.activity_login

    override fun onClick(v: View) {
        when(v.id){
            R.id.mBtnLogin ->{
                // The agreement box must be checked. Otherwise only a toast appears and no request
                // is sent.
                val cb_box: CheckBox = findViewById(R.id.cb_box)
                if (cb_box.isChecked){
                    // Shows the loading dialog before the request, so it covers the wait for
                    // mLoginData.
                    LoadDialog.show(this)
                    mViewModel.doLogin(mEtPhone.text.toString(),mEtPassWord!!.text.toString())
                }else{
                    Toast.makeText(this,getString(R.string.login_checkbox_tips),Toast.LENGTH_SHORT).show()
                }

            }

            R.id.mIvShow -> {
                if (isHide) {
                    mIvShow.setImageDrawable(this.resources.getDrawable(R.mipmap.icon_visible))
                    mEtPassWord.transformationMethod = HideReturnsTransformationMethod
                            .getInstance()
                    // Changing the transformation method resets the cursor, so this moves it back
                    // to the end of the text.
                    mEtPassWord.setSelection(mEtPassWord.text.toString().length)
                    isHide = !isHide
                } else {
                    mIvShow.setImageDrawable(this.resources.getDrawable(R.mipmap.icon_hide))
                    mEtPassWord.transformationMethod = PasswordTransformationMethod
                            .getInstance()
                    mEtPassWord.setSelection(mEtPassWord.text.toString().length)
                    isHide = !isHide
                }
            }

            R.id.mTvForgetPassWord ->{
                startActivity<ResetPassWordActivity>()
            }

            R.id.mIvBack ->{
                finish()
            }
        }
    }


    override fun initView() {
        super.initView()
        showSuccess()
        // setAgreen runs here because tv_agreen must exist before its text and movement method are
        // set.
        StatusBarUtil.setDarkMode(this)
        setAgreen()
    }

    override fun reLoad() {
        showSuccess()
    }


    override fun initData() {

    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mTvForgetPassWord.setOnClickListener(this)
        mBtnLogin.setOnClickListener(this)
        mIvShow.setOnClickListener(this)
        // RxTextView.textChanges emits the current text on subscribe, so combineLatest sets the
        // button state at once. For example, "13800000000" with "abc12" gives 11 and 5, which
        // disables the button.
        val mUsrNameText = RxTextView.textChanges(mEtPhone)
        val mPwdText = RxTextView.textChanges(mEtPassWord)
        // Login is enabled for an 11-digit phone number and a 6 to 16 character password
        Observable.combineLatest(mUsrNameText, mPwdText, BiFunction<CharSequence, CharSequence, Boolean> { t1, t2 ->
            return@BiFunction t1.length == 11 && t2.length in 6..16
        }).subscribe(Consumer {
            mBtnLogin.isEnabled = it
        })
    }


    /**
     * Finishes instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The span offsets assume this exact string. The first link spans 7 to 12, which is the
     * opening bracket plus the four characters of the user agreement title. The second spans 14 to
     * 20, the full bracketed privacy policy title to the end.
     */
    private fun setAgreen(){
        val wordtoSpan = SpannableString("我已阅读并同意《用户协议》和《隐私政策》")
        // Only the first link gets an explicit color. The second link keeps the default link
        // style, minus its shadow.
        wordtoSpan.setSpan(ForegroundColorSpan(Color.parseColor("#ff8270f9")), 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The links start the activity from the application context, which requires
                // FLAG_ACTIVITY_NEW_TASK. Without that flag, Android refuses the start from a
                // non-activity context.
                val intent = Intent(BaseApplication.context, WebViewActivity::class.java).apply {
                    putExtra("title", "用户协议")
                    putExtra("url", mXiyi)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                BaseApplication.context.startActivity(intent)
            }
        }
        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(BaseApplication.context, WebViewActivity::class.java).apply {
                    putExtra("title", "隐私政策")
                    putExtra("url", mYinSi)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                BaseApplication.context.startActivity(intent)
            }

            // Keeps the default link color and underline but removes any shadow layer from the
            // drawn text.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.clearShadowLayer()
            }
        }
        wordtoSpan.setSpan(clickableSpan1, 7, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        wordtoSpan.setSpan(clickableSpan2, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A transparent highlight hides the background flash that appears when a link is tapped.
        tv_agreen.highlightColor = resources.getColor(R.color.transparent)
        // Without LinkMovementMethod, the ClickableSpans would draw but never receive taps.
        tv_agreen.movementMethod = LinkMovementMethod()
        tv_agreen.text = wordtoSpan

    }

}
