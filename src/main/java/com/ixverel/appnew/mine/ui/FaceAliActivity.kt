/*
 * Runs a real-person face verification for the user. The screen reads a verification token, a
 * business id and contact fields from the launching intent, and the auth button starts RPSDK with
 * that token. The audit callback either asks FaceAliViewModel for the server-side result, which it
 * does for pass, fail and non-cancel errors, or only tells the user the flow was cancelled.
 * dataObserver then receives that result, sets the authentication flags when it passes, opens
 * RealAuthResultActivity with the status, posts an "auth_succ" event and closes.
 */
package com.ixverel.appnew.mine.ui

import android.arch.lifecycle.Observer
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.security.rp.RPSDK
import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.mine.model.FaceAliViewModel

import org.jetbrains.anko.startActivity

class FaceAliActivity :LifecycleActivity<FaceAliViewModel>(){

    /**
     * Token handed to RPSDK.start; it is set from the intent in initView.
     */
    var verifyToken =""
    private var qq =""
    private var wx =""
    private var status =""
    private var bizId =""

    override fun getLayoutId()=R.layout.activity_face_ali

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        showSuccess()
        // All five values come from the launching intent and are passed unchanged to
        // getVerifyFaceResult.
        qq = intent.getStringExtra("qq")
        wx = intent.getStringExtra("wx")
        status = intent.getStringExtra("status")
        verifyToken = intent.getStringExtra("verifyToken")
        bizId = intent.getStringExtra("bizId")
    }

    override fun initEvent() {
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.mBtnRealAuth).setOnClickListener {
            LoadDialog.show(this@FaceAliActivity)
            RPSDK.start(verifyToken, this@FaceAliActivity, object : RPSDK.RPCompletedListener {
                override fun onAuditResult(audit: RPSDK.AUDIT?, code: String?) {
                    // The listener may run off the main thread, so every dialog and toast change
                    // here is posted with runOnUiThread, while the view-model call is made
                    // directly.
                    runOnUiThread { LoadDialog.dismiss(this@FaceAliActivity) }
                    // A pass and a fail both reopen the loading dialog and query the server, which
                    // decides the final status; the dialog stays up until dataObserver dismisses
                    // it.
                    if (audit === RPSDK.AUDIT.AUDIT_PASS) {
                        runOnUiThread { LoadDialog.show(this@FaceAliActivity) }
                        mViewModel.getVerifyFaceResult(bizId,qq,wx,status)

                        // 认证通过。
                    } else if (audit === RPSDK.AUDIT.AUDIT_FAIL) {
                        runOnUiThread { LoadDialog.show(this@FaceAliActivity) }
                        mViewModel.getVerifyFaceResult(bizId,qq,wx,status)
                        // 认证不通过。
                    } else if (audit === RPSDK.AUDIT.AUDIT_NOT) {
                        Logger.e("==========================$code")
                        // 未认证（即未成功完成认证流程）
                        if (code != "-1") {
                            //系统错误
                            runOnUiThread { LoadDialog.show(this@FaceAliActivity) }
                            mViewModel.getVerifyFaceResult(bizId,qq,wx,status)
                        } else {
                            //用户返回取消
                            runOnUiThread {
                                Toast.makeText(this@FaceAliActivity,"认证取消$code", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                }
            })
        }
    }

    override fun reLoad() {
        showSuccess()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mFaceAuthResultData.observe(this@FaceAliActivity, Observer {
            // Results with null data are ignored.
            if (it?.data!= null){
                LoadDialog.dismiss(this@FaceAliActivity)
                // Only verifyStatus 1 sets both authentication flags; every status is still
                // forwarded as a string to RealAuthResultActivity, so 1 becomes "1".
                if (it.data!!.verifyStatus == 1){
                    iAuthentication = 1
                    iFaceAuthentication = 1
                }
                startActivity<RealAuthResultActivity>("status" to it.data!!.verifyStatus.toString())
                // Posts an empty string on the "auth_succ" LiveDataBus channel for any observers,
                // whatever the status was.
                LiveDataBus.get().with("auth_succ").value =""
                finish()
            }
        })
    }
}
