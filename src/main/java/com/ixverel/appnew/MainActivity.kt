/*
 * Acts as a start screen. It waits two seconds and then asks the view model for configuration. The
 * config response is copied into global Constant values and into Preference-backed URL fields. A
 * stored token leads to either ManAuthActivity or HomeActivity, and then this screen finishes.
 * Without a token, it goes to the agreement dialog and then LoginFirstActivity. The permission
 * helpers restart the delayed fetch when a permission is granted. Returning from app settings runs
 * checkPermission again through onActivityResult.
 */
package com.ixverel.appnew

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.model.MainViewModel
import com.ixverel.appnew.home.rsp.MainRsp
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.rxdialog.AgreementDialog

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

class MainActivity : LifecycleActivity<MainViewModel>() {
    /**
     * Holds the one-shot delay timer so onDestroy can dispose it; each getConfigData call replaces
     * it, so only the latest timer is kept.
     */
    private var subscription: Disposable? = null

    /**
     * Both settings launches use this request code, and onActivityResult reacts to it by running
     * checkPermission, whichever helper opened settings.
     */
    internal val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001

    /**
     * A non-empty token selects the routing branch in dataObserver; the default empty string leads
     * to the agreement dialog instead.
     */
    var mToken  by Preference("api_token","")

    /**
     * Starts at 0 and is set to 1 when the agreement is accepted, after which showAgreementDialog
     * goes straight to LoginFirstActivity.
     */
    var agreeOk by Preference("agree_ok",0)

    /**
     * Filled from the config response in dataObserver and passed to the agreement dialog as its
     * two document URLs.
     */
    var mXiyi by Preference("url_xieyi","")
    var mYinSi by Preference("url_yinsi","")


    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        super.initView()
        showSuccess()
        getConfigData()
    }

    /**
     * Observable.timer emits once after 2000 ms and then triggers the view model request; the
     * result comes back through mConfigData, observed in dataObserver.
     */
    fun getConfigData(){
        subscription = Observable.timer(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                mViewModel.getConfigData()
            }
    }

    override fun dataObserver() {
        // A null response or null data skips the whole block, so nothing is stored and no
        // navigation happens.
        mViewModel.mConfigData.observe(this,Observer<BaseResponse<MainRsp>>{
            it?.apply {
                data?.apply {
                    Constant.ANDROID_VERSION = android_version
                    Constant.LX_QQ = lx_qq
                    Constant.WX_PID = wx_pid
                    Constant.ALIPAYSHOW = myp_show_android == 1
                    Constant.WXPAYSHOW = mhtp_show_android == 1
                    Constant.VIP_TIME = vip_user_fire_second
                    Constant.ORDINARY_TIME = user_fire_second
                    Constant.VOD_IS_SHOW = vod_is_show==1
                    Constant.FROM_USER_ID = autoSendMessageInfo.user_id
                    // The old list is emptied before the reference is replaced by the response's
                    // content list.
                    Constant.CONTENT.clear()
                    Constant.CONTENT = autoSendMessageInfo.content
                    Constant.REGISTER_DELAY = autoSendMessageInfo.register_delay
                    Constant.SEND_SWITCH = autoSendMessageInfo.send_switch
                    Constant.SEND_INTERVAL = autoSendMessageInfo.send_interval

                    // The response holds a relative path, and a fixed base address is prepended
                    // before it is stored.
                    mXiyi = "https://api.service.example"+xieyi
                    mYinSi = "https://api.service.example"+yinsi

                    Constant.WORD = fangzha.word
                    Constant.WORD_TIPS = fangzha.word_tip

                    Constant.HELPER_ID = kefu_id
                    Constant.TI_YAN = tiyan_5
                    Constant.MENPIAO_NV = menpiao_nv
                    Constant.RENLIAN_NV = renlian_nv
                    Constant.FANGZHA_PATH = "https://api.service.example"+fangzha_path


                    // Example: with a token, iSex 1, man_verify_is_pay 1 and iAuthentication 0,
                    // the user goes to ManAuthActivity. With iSex 1 and man_verify_is_pay 0, the
                    // user goes to HomeActivity whatever the authentication. Any other iSex checks
                    // MENPIAO_NV in place of man_verify_is_pay.
                    if (mToken.isNotEmpty()){
                        if (iSex == 1) {
                            if (man_verify_is_pay == 1) {
                                if (iAuthentication != 1) {
                                    startActivity<ManAuthActivity>()
                                } else {
                                    startActivity<HomeActivity>()
                                }
                            } else {
                                startActivity<HomeActivity>()
                            }
                        } else {
                            if (Constant.MENPIAO_NV == 1) {
                                if (iAuthentication != 1) {
                                    startActivity<ManAuthActivity>()
                                } else {
                                    startActivity<HomeActivity>()
                                }
                            } else {
                                startActivity<HomeActivity>()
                            }
                        }
                        // Only the token branch finishes here; the agreement path finishes inside
                        // showAgreementDialog or its callback.
                        finish()
                    }else{showAgreementDialog()}

                }
            }

        })
    }

    /**
     * Unlike getConfigData, this requests the config at once, with no two-second delay.
     */
    override fun reLoad() {
        mViewModel.getConfigData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending timer from calling the view model after the activity is
        // destroyed.
        subscription?.dispose()
    }

    fun checkPermission(){
        val rxPermission = RxPermissions(this)
        // requestEach emits one result per permission. A grant restarts the delayed fetch. A
        // denial that can still be asked shows a dialog whose first button asks again by recursion
        // and whose second opens LoginFirstActivity. A permanent denial offers the app settings
        // page.
        rxPermission.requestEach(Manifest.permission.KILL_BACKGROUND_PROCESSES).subscribe { permission ->
            if (permission.granted) {
                // `permission.name` is granted !
                getConfigData()
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                val dialog = NormalDialog(this@MainActivity)
                dialog.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~,否则可能会影响正常的使用。").btnNum(2).title(getString(R.string.app_name))
                    .btnText("好的","取消")
                dialog.setOnBtnClickL(OnBtnClickL {
                    dialog.dismiss()
                    checkPermission() }, OnBtnClickL { dialog.dismiss()
                    startActivity<LoginFirstActivity>()
                })
                dialog.show()
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                val dialog = NormalDialog(this@MainActivity)
                dialog.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限，否则可能会影响正常的使用。").btnNum(2).title(getString(R.string.app_name))
                    .btnText("确定","取消")
                    .show()
                dialog.setOnBtnClickL(OnBtnClickL {
                    val uri = Uri.parse("package:" + this@MainActivity.packageName)
                    startActivityForResult(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri),
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                    )
                    // After the settings screen returns, onActivityResult calls checkPermission,
                    // which asks again.
                    dialog.cancel()},
                    OnBtnClickL { dialog.dismiss()
                        startActivity<LoginFirstActivity>()})
            }
        }
    }

    private fun checkLocationPermission() {
        val rxPermission = RxPermissions(this)
        // Two permissions are requested, so two grants produce two results, each starting its own
        // timer and config fetch.
        rxPermission.requestEach(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { permission ->
          if (permission.granted) {
              // `permission.name` is granted !
              getConfigData()
          } else if (permission.shouldShowRequestPermissionRationale) {
              // Denied permission without ask never again
              val dialog = NormalDialog(this@MainActivity)
              dialog.content("您之前拒绝定位授权，您需要在下个弹窗中同意我们使用权限~").btnNum(1).title(getString(R.string.app_name))
                  .btnText("好的")
                  .show()
              // The single button only closes the dialog and does not ask again.
              dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() })
          } else {
              // Denied permission with ask never again
              // Need to go to the settings
              val dialog = NormalDialog(this@MainActivity)
              dialog.content("您之前拒绝定位授权，并勾选了不再询问，您需要应用设置修改应用程序权限").btnNum(1).title(getString(R.string.app_name))
                .btnText("确定")
                .show()
              dialog.setOnBtnClickL(OnBtnClickL {
                  val uri = Uri.parse("package:" + this@MainActivity.packageName)
                  startActivityForResult(
                      Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri),
                      WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                  )
                  // Returning from settings reaches onActivityResult with the shared code, which
                  // runs checkPermission rather than this method.
                  dialog.cancel()})
          }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result code from the settings screen triggers the recheck, since the user may or may
        // not have changed the permission.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            checkPermission()
        }
    }


    private fun  showAgreementDialog(){
        // Earlier acceptance is stored in agreeOk, so the dialog appears only until the user
        // accepts once.
        if (agreeOk == 1){
            startActivity<LoginFirstActivity>()
            finish()
        }else{
            val dialog = AgreementDialog.getInstance()
            // If the instance from getInstance is already showing, returning here avoids showing
            // it a second time.
            if (dialog.isVisible) {
                return
            }
            dialog.setCallback(object : AgreementDialog.YesNoCallback {
                override fun onOk() {
                    // Stored through Preference so that later calls skip the dialog.
                    agreeOk =1
                    startActivity<LoginFirstActivity>()
                    finish()
                }
                // Declining closes this screen without opening any other activity.
                override fun oncancel() {finish()}
            }, mXiyi,mYinSi)
            dialog.show(supportFragmentManager, "agreenment")
        }
    }

}
