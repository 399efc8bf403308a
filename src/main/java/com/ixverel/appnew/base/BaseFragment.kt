/*
 * Abstract base for the app's fragments. It inflates the subclass layout, wraps it in a LoadSir
 * load service whose reload hook calls reLoad, then runs initView, initData and initEvent in that
 * order once the activity is created. Values kept through the Preference delegate are copied into
 * Constant's static fields on every resume, so other code sees the latest ones. It also builds the
 * Aliyun OSS client from an STS token, and routes the authentication check to a tips dialog, a
 * toast plus a screen change, or a full-screen popup, depending on those stored values.
 */
package com.ixverel.appnew.base

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.ixverel.appnew.R
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.RealAuthctivity
import com.ixverel.appnew.rxdialog.AuthenticatingTipsDialog
import com.ixverel.appnew.rxdialog.FaceTipsDialog

import org.jetbrains.anko.startActivity

abstract class BaseFragment:Fragment() {

    /**
     * Set in onCreateView, so it is only ready after that call; subclasses use it to switch the
     * wrapped layout between states.
     */
    protected lateinit var loadService: LoadService<*>

    /**
     * 阿里云oss
     */
    lateinit var oss: OSS

    /**
     * Each property reads and writes through the Preference delegate under the quoted key, and
     * yields the given default when nothing is stored yet.
     */
    var sUid: String by Preference("uid", "")
    var sToken: String by Preference("api_token", "")
    var sHeadPic: String by Preference("avatar", "")
    var mNickName: String by Preference("username", "")
    var iSex: Int by Preference("sex", 1)
    var iAuthentication: Int by Preference("authentication", 1)
    var iFaceAuthentication: Int by Preference("faceauthentication",0)
    var iDeviceIsChange: Int by Preference("device_is_change",1)
    var sFACE_RETAINED_IMAGE_URL: String by Preference("faceRetainedImageUrl","")
    var iIsVip: Int by Preference("is_vip",0)

    /**
     * A system property of that name overrides the endpoint; otherwise the Hangzhou endpoint is
     * used.
     */
    private val endpoint = System.getProperty("appnew.oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com")

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so any layout params on the root element are not applied.
        val view = inflater.inflate(getLayoutId(), null)
        val loadSir = LoadSir.getDefault()
        loadService = loadSir.register(view, object : Callback.OnReloadListener {
            override fun onReload(v: View) {
                reLoad()
            }
        })
        // The LoadSir wrapper, not the inflated view, becomes the fragment's root, so state
        // callbacks can be swapped in over the content.
        return loadService.loadLayout
    }

    /**
     * onCreateView has already run here, so loadService is set before the three init hooks use it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }
    abstract fun initView()

    open fun reLoad(){

    }

    open fun initData() {
    }

    open fun initEvent() {
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so a value changed elsewhere, such as a new token after
        // login, reaches Constant when the fragment returns to the foreground.
        Constant.mToken = sToken
        Constant.mUid=sUid
        Constant.mHeadPic=sHeadPic
        Constant.mIsVip=iIsVip
        Constant.iAuthentication=iAuthentication
    }


    /**
     * ossToken OSS数据初始化填充方法
     */
    fun initOssData(ossTokenBean: OssTokenBean) {
        val credentialProvider = OSSStsTokenCredentialProvider(
            ossTokenBean.Credentials.AccessKeyId,
            ossTokenBean.Credentials.AccessKeySecret,
            ossTokenBean.Credentials.SecurityToken
        )
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000 // 连接超时，15秒。
            socketTimeout = 15 * 1000 // socket超时，15秒。
            maxConcurrentRequest = 5 // 最大并发请求数，5个。
            maxErrorRetry = 2 // 失败后最大重试次数，2次。
        }
        // Reading oss before this call throws, since it is lateinit; a new token replaces both
        // this field and the shared copy in Constant.
        oss = OSSClient(activity, endpoint, credentialProvider, conf)
        Constant.oss = oss
    }

    /**
     * 认证
     */
    fun initAuthenticationPopWindow(v:View?) {
        //女生
        if (iSex==2&&iAuthentication==3){
            // Checks run in order and the first match returns, e.g. sex 2 with authentication 3
            // shows only the tips dialog, whatever iFaceAuthentication holds.
            showAuthenticatingTipsDialog()
            return
        }
        if (iSex==2&&iAuthentication==0&&iFaceAuthentication==-2){
            showFaceTipsDialog()
            return
        }
        // Sex 1 with authentication 0 never reaches the popup below; it opens ManAuthActivity
        // instead.
        if (iSex==1&&iAuthentication==0){
            Toast.makeText(requireActivity(), "您还未认证，请先去认证", Toast.LENGTH_SHORT).show()
            requireActivity().startActivity<ManAuthActivity>()
            return
        }

        var statusCodesWindow: PopupWindow? = null

        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.pop_view_authentication, null)

        val authenticationConfirmTv = view.findViewById(R.id.authentication_confirm_tv) as TextView
        val mIvCancel = view.findViewById(R.id.mIvCancel) as ImageView

        // Full-screen and focusable, so it takes touches and the back key; outside touches do not
        // dismiss it.
        statusCodesWindow =
            PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true)
        statusCodesWindow.contentView = view
        statusCodesWindow.isOutsideTouchable = false
        statusCodesWindow.isClippingEnabled = false
        statusCodesWindow.setBackgroundDrawable(BitmapDrawable())
        statusCodesWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        statusCodesWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // Placed at the top-left of v's window; v only supplies the window token.
        statusCodesWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        val finalStatusCodesWindow1 = statusCodesWindow
        // Both buttons dismiss the popup first; only the confirm button then opens
        // RealAuthctivity.
        authenticationConfirmTv.setOnClickListener {
            finalStatusCodesWindow1?.dismiss()
            requireActivity().startActivity<RealAuthctivity>()
        }
        mIvCancel.setOnClickListener {
            finalStatusCodesWindow1?.dismiss()
        }
    }

    private fun showAuthenticatingTipsDialog() {
        // Shown through childFragmentManager, so the dialog is tied to this fragment's lifecycle.
        AuthenticatingTipsDialog().newInstance().show(childFragmentManager, "tips")
    }

    private fun showFaceTipsDialog() {
        FaceTipsDialog().newInstance(object : FaceTipsDialog.YesNoCallback {
            override fun onGo(view: View) {
                // The "action" extra set to "auth" tells HomeActivity why it was opened.
                requireActivity().startActivity<HomeActivity>(
                    "action" to "auth"
                )
            }
        }).show(childFragmentManager, "action_auth")
    }

}
