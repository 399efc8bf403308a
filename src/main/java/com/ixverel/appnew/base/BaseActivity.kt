/*
 * Base activity that the app's screens extend: it sets the layout and portrait orientation,
 * registers the screen with AppManager, then calls the subclass hooks initView, initData and
 * initEvent in that order. Per-user values are read and written through Preference delegates, and
 * onResume copies several of them into the static fields of Constant for other code to read. It
 * also provides shared helpers: an OSS client built from temporary credentials, a RongIM
 * connection, full-screen popup dialogs, soft-keyboard control and a double-press exit on back.
 */
package com.ixverel.appnew.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.logger.Logger
import com.ixverel.appnew.AppManager
import com.ixverel.appnew.R
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.status.StatusBarCompat
import com.ixverel.appnew.common.utils.FileUtil
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.RealAuthctivity
import com.ixverel.appnew.rxdialog.AuthenticatingTipsDialog
import com.ixverel.appnew.rxdialog.FaceTipsDialog

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

import org.jetbrains.anko.startActivity

abstract class BaseActivity :FragmentActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means the first
     * press always shows it.
     */
    private var pressTime:Long = 0

    /**
     * Set only by initOssData, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var oss : OSS

    /**
     * Read from the appnew.oss.endpoint JVM system property, with the given URL as the default
     * when the property is not set.
     */
    private val endpoint = System.getProperty("appnew.oss.endpoint", "https://storage.example/")

    /**
     * Registered with LoadSir only on first access, so screens that never touch it are not
     * wrapped; a reload request on the error view calls reLoad.
     */
    protected val loadService: LoadService<*> by lazy {
        LoadSir.getDefault()
            .register(this,
                      Callback.OnReloadListener { reLoad() })
    }

    open fun reLoad(){

    }

    /**
     * Each delegate reads and writes a stored value under its key, with the second argument
     * returned when nothing is stored; sUid and mUid share the key uid, and sHeadPic and mAvatar
     * share avatar, so writing one changes the other.
     */
    var sUid: String by Preference("uid", "")
    var sToken: String by Preference("api_token", "")
    var sHeadPic: String by Preference("avatar", "")
    var iSex: Int by Preference("sex", 1)
    var iAuthentication: Int by Preference("authentication", 0)
    var iIsVip: Int by Preference("is_vip", 0)
    var iIsPush: Int by Preference("push_key", 1)
    var iIsPushSound: Int by Preference("push_sound", 1)
    var iIsPushVibrate: Int by Preference("push_vibrate", 1)
    var iFaceAuthentication: Int by Preference("faceauthentication", 1)
    var iDeviceIsChange: Int by Preference("device_is_change", 1)
    var sFACE_RETAINED_IMAGE_URL: String by Preference("faceRetainedImageUrl", "")
    var mRongCloudToken: String by Preference("rongcloudtoken", "")
    var mUid:String by Preference("uid","")
    var mNickName:String by Preference("username","")
    var mAvatar:String by Preference("avatar","")
    var mUpdateUserInfoTime:String by Preference("update_user_info_time","")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the init hooks run so that initView can find its views.
        setContentView(getLayoutId())
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //竖屏
        StatusBarCompat.translucentStatusBar(this, true)
        // Matched by removeActivity in onDestroy, which keeps the AppManager list to screens that
        // still exist.
        AppManager.getInstance().addActivity(this)
        initView()
        initData()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Re-copied on every resume so that static readers of Constant see values changed on
        // another screen, such as a new token after login.
        Constant.mPush = iIsPush
        Constant.mToken = sToken
        Constant.mUid = sUid
        Constant.mHeadPic = sHeadPic
        Constant.mIsVip = iIsVip
        Constant.iAuthentication = iAuthentication
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Exits only when two presses fall within 2000 ms: a press at 10000 shows the toast and stores
     * 10000; a press at 11500 gives 1500, not above 2000, and exits; a press at 12500 would
     * instead give 2500 and show the toast again.
     */
    override fun onBackPressed() {
        val timer = System.currentTimeMillis()
        if (timer - pressTime > 2000) {
            val info = getString(R.string.exit_app_tips)
            val toast = Toast.makeText(this, info, Toast.LENGTH_SHORT)
            toast.show()
            pressTime = timer
        } else {
            AppManager.getInstance().exitApp(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().removeActivity(this)
    }

    /**
     * 打开输入法
     */
    fun openKeyBord(mEditText: EditText, mContext: Context) {
        // Asks the input method to show the keyboard for the field, then also toggles it with
        // SHOW_FORCED.
        val imm = mContext.getSystemService (Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * 关闭输入法
     */
    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard whatever way it was shown.
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)

    }

    /**
     * 初始化oss
     */
    fun initOssData(ossTokenBean:OssTokenBean) {
        // Builds an STS credential provider from the three values in the token bean, so the client
        // signs requests with those temporary credentials.
        val credentialProvider = OSSStsTokenCredentialProvider(
                ossTokenBean.Credentials.AccessKeyId,
                ossTokenBean.Credentials.AccessKeySecret,
                ossTokenBean.Credentials.SecurityToken)
        val conf = ClientConfiguration()
        // Timeouts are given in milliseconds, so 15 * 1000 is 15 seconds.
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
        // The client is also stored in Constant.oss, so code without this activity can upload, and
        // each call replaces the earlier client.
        oss = OSSClient(applicationContext, endpoint, credentialProvider, conf)
        Constant.oss = oss
    }

    /**
     * Empty hooks that subclasses override; onCreate calls them once, in the order initView,
     * initData, initEvent.
     */
    open fun initView() {}
    open fun initData() {}
    open fun initEvent() {}
    /**
     * Layout resource passed to setContentView in onCreate.
     */
    abstract fun getLayoutId() : Int

    /**
     * 去设置弹出框
     */
    fun initInstallSetPopWindow(v: View) {
        // Inflated with a null parent because the PopupWindow, not a view group, hosts it.
        val contentView = LayoutInflater.from(this@BaseActivity).inflate(R.layout.pop_view_setting, null)
        val sureTv = contentView.findViewById<TextView>(R.id.pop_view_setting_sure_tv)
        val titleTv = contentView.findViewById<TextView>(R.id.pop_view_setting_title_tv)
        titleTv.text = "更新App需要获取存储权限"
        // Full-screen and focusable; with outside touch turned off, only the button closes the
        // popup.
        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.contentView = contentView
        mPopupWindow.isOutsideTouchable = false
        mPopupWindow.isClippingEnabled = false
        // An empty drawable is set as the window background.
        mPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        sureTv.setOnClickListener {
            mPopupWindow.dismiss()
            // Dismisses the popup first, then hands this activity to
            // FileUtil.getAppDetailSettingIntent.
            FileUtil.getAppDetailSettingIntent(this)
        }
    }

    //初始化融云
    fun connect(token: String,uid:String,nickname:String,avatar:String) {
        // The callback runs after the connection attempt; the user info is refreshed only on
        // success, using the uid, nickname and avatar passed in rather than the userid the
        // callback receives.
        RongIM.connect(token, object: RongIMClient.ConnectCallback() {
            override fun onSuccess(userid: String) {
                // Global flag that other code can read to know the connection succeeded.
                Constant.connect = true
                //登录融云刷新用户信息
                RongIM.getInstance().refreshUserInfoCache(UserInfo(uid,nickname,  Uri.parse(avatar)))
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                // Failures are only logged; no retry is made here.
                Logger.d("--onError" + errorCode)
            }

            override fun onTokenIncorrect() {

            }
        })
    }

    /**
     * Chooses one outcome from the stored sex and authentication values, checked in order: sex 2
     * with state 3 shows the in-progress dialog; sex 2 with state 0 and face state -2 shows the
     * face dialog; sex 1 with state 0 shows a toast and opens ManAuthActivity; any other mix, such
     * as sex 1 with state 3, falls through to the popup below.
     */
    fun initAuthenticationPopWindow(v: View?) {
        if (iSex == 2 && iAuthentication == 3 ){
            showAuthenticatingTipsDialog()
            return
        }

        if (iSex == 2 && iAuthentication == 0 && iFaceAuthentication == -2){
            showFaceTipsDialog()
            return
        }

        if (iSex == 1 && iAuthentication == 0 ){
            val toast = Toast.makeText(this, "您还未认证，请先去认证", Toast.LENGTH_SHORT)
            toast.show()
            startActivity<ManAuthActivity>()
            return
        }
        // The confirm button closes the popup and opens RealAuthctivity; the cancel image only
        // closes it.
        val contentView = LayoutInflater.from(this@BaseActivity).inflate(R.layout.pop_view_authentication, null)
        val sureTv = contentView.findViewById<TextView>(R.id.authentication_confirm_tv)
        val cancelTv = contentView.findViewById<ImageView>(R.id.mIvCancel)
        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.contentView = contentView
        mPopupWindow.isOutsideTouchable = false
        mPopupWindow.isClippingEnabled = false
        mPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        sureTv.setOnClickListener {
            if (null != mPopupWindow)
                mPopupWindow.dismiss()
            startActivity<RealAuthctivity>()
        }
        cancelTv.setOnClickListener {
            if (null != mPopupWindow)
                mPopupWindow.dismiss()
        }
    }

    //正在认证中
    private fun showAuthenticatingTipsDialog(){
        // Shown through the support fragment manager under the tag tips.
        val yesNoDialog = AuthenticatingTipsDialog().newInstance()
        yesNoDialog.show(supportFragmentManager, "tips")

    }

    /**
     * 联系客服弹出框
     */
    fun initContactCustomerPopup(v: View,title:String,content:String) {
        // Fills the title and message views from the arguments before the popup is shown.
        val contentView = LayoutInflater.from(this@BaseActivity).inflate(R.layout.pop_view_contact_customer, null)
        val confirmTv = contentView.findViewById<TextView>(R.id.confirmation)
        val contentTv = contentView.findViewById<TextView>(R.id.tv_tips)
        val titleTv = contentView.findViewById<TextView>(R.id.tv_title)

        titleTv.text = title
        contentTv.text = content

        val mPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.contentView = contentView
        mPopupWindow.isFocusable = true
        // Unlike the other popups here, touching outside closes this one, as does the confirm
        // button.
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isClippingEnabled = false
        mPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        contentView.isFocusable = true
        contentView.isFocusableInTouchMode = true
        confirmTv.setOnClickListener {
            // The isShowing check keeps a popup already closed by an outside touch from being
            // dismissed twice.
            if (mPopupWindow != null && mPopupWindow.isShowing) mPopupWindow.dismiss()
        }
    }

    fun showFaceTipsDialog(){
        // Going on from the dialog opens HomeActivity with the extra action set to auth.
        val yesNoDialog = FaceTipsDialog().newInstance(object : FaceTipsDialog.YesNoCallback {
            override fun onGo(view: View) {
                startActivity<HomeActivity>("action" to "auth")
            }
        })
        // Shown under the tag action_auth through the support fragment manager.
        yesNoDialog.show(supportFragmentManager, "action_auth")
    }

}
