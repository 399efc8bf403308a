/*
 * Serves as the entry screen before login, with one button opening LoginActivity and another
 * opening SexActivity to start registration. Setting up the view also initialises RongIM through
 * the application object. The view model's update-app LiveData is observed, and when the server
 * reports a newer version an update dialog is shown. The activity closes itself when the
 * "register" bus channel reports success. A private storage-permission check calls updateApp for
 * each granted permission and shows an explanatory dialog for each refused one.
 */
package com.ixverel.appnew.mine.ui

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import com.flyco.dialog.widget.NormalDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.status.StatusBarUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.common.utils.UpdateManager
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.model.AboutWeViewModel
import com.ixverel.appnew.mine.rsp.UpdateAppRsp
import org.jetbrains.anko.startActivity

class LoginFirstActivity : LifecycleActivity<AboutWeViewModel>() {

    /**
     * Request code attached to the app-details settings launch in checkPermission.
     */
    val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001  // 写入SD卡权限

    override fun getLayoutId(): Int = R.layout.activity_login_first

    override fun initView() {
        super.initView()
        showSuccess()
        StatusBarUtil.setDarkMode(this)
        // The cast throws ClassCastException if BaseApplication.context is not a BaseApplication
        // instance.
        val application = BaseApplication.context as BaseApplication
        application.initRongIM()
    }

    override fun initData() {
    }

    override fun dataObserver() {
        // The observer is bound to this activity's lifecycle, so it only receives values while the
        // activity is active.
        mViewModel.mUpdateAppData.observe(this,
                Observer<BaseResponse<UpdateAppRsp>> {
                    it?.let {
                        val data = it.data
                        // The dialog appears only when the server version is strictly greater than
                        // the installed version code: with server 12 and installed 11 it shows,
                        // but with 11 and 11 it does not.
                        if (data != null && data.version > PackageUtils.getVersionCode(this))
                            UpdateManager(this@LoginFirstActivity)
                                    .showUpdateDialog(
                                            data.version_name,
                                            data.content, data.apk_url, data.is_force_update)
                    }
                })
    }

    override fun initEvent() {
        findViewById<Button>(R.id.mIvLogin).setOnClickListener {
            startActivity<LoginActivity>()
        }
        findViewById<Button>(R.id.mIvRegister).setOnClickListener {
            startActivity<SexActivity>()
        }
        // The registration flow posts to the "register" channel, and only the exact string
        // "Success" closes this screen. A null or any other value leaves it open.
        LiveDataBus.get().with("register").observe(this, Observer<Any> {
            if (it != null && it == "Success")
                finish()
        })
    }

    /**
     * Only this activity is finished, and super.onBackPressed is not called.
     */
    override fun onBackPressed() {
            finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun reLoad() {
        super.reLoad()
        // After the base reload, the success state is shown again without requesting any data.
        showSuccess()
    }

    //注册权限
    private fun checkPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one result per permission, so the block below runs once for each of
        // the two permissions, and each granted one calls updateApp.
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { permission ->
                    if (permission.granted) {
                        mViewModel.updateApp()
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        val dialog = NormalDialog(this)
                        // The user refused without choosing never-ask-again, so the dialog's
                        // button only dismisses it.
                        dialog.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                                .btnNum(1).title(getString(R.string.app_name))
                                .btnText("好的").show()
                        dialog.setOnBtnClickL{
                            dialog.dismiss()
                        }
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        val dialog = NormalDialog(this)
                        dialog.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限")
                                .btnNum(1).title(getString(R.string.app_name))
                                .btnText("确定").show()
                        dialog.setOnBtnClickL{
                            // A package: URI opens this app's details page in system settings.
                            // After never-ask-again is chosen, that page is the only place the
                            // user can grant the permission.
                            val uri = Uri.parse("package:${packageName}")
                            startActivityForResult(
                                    Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            uri
                                    ),
                                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                            )
                            dialog.cancel()
                        }
                    }
                }
    }
}
