/*
 * Shows the nickname-and-avatar editing screen and holds a helper that uploads a local file to
 * object storage through the oss client. The lifecycle hooks only defer to BaseActivity, and back
 * simply finishes the screen. uploadFile builds a time-stamped object key from the file's
 * extension and sends an asynchronous put request. Failures are reported on the UI thread by
 * closing the loading dialog and showing a toast.
 */
package com.ixverel.appnew.mine.ui

import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.TimeUtils

class EditNickAndHeadActivity : BaseActivity()  {

    override fun getLayoutId()= R.layout.activity_edit_nick_and_head

    override fun initView() {
        super.initView()


    }

    override fun initData() {
        super.initData()
    }

    override fun initEvent() {
        super.initEvent()

    }

    override fun reLoad() {
        super.reLoad()

    }

    /**
     * Finishes directly rather than going through the superclass back handling.
     */
    override fun onBackPressed(){
        finish()
    }

    private fun uploadFile(filePath:String){
        // The object key starts with "images/", then the formatted current time, then epoch
        // milliseconds, so each key carries a millisecond stamp.
        val vrl_prefix = "images/" +TimeUtils.getCurrentTime()+"/"+System.currentTimeMillis()
        val endPos = filePath.lastIndexOf(".")
        val length = filePath.length
        // The suffix keeps the dot: for "/sdcard/a/pic.jpg" lastIndexOf finds the last ".", so the
        // suffix is ".jpg" and the key ends in "<millis>.jpg".
        val suffix = filePath.substring(endPos,length)
        val resultUrl =vrl_prefix +suffix
        val put = PutObjectRequest("caimao-videos", resultUrl, filePath)
        // Without a client the request is never sent; the user is asked to wait and the method
        // returns.
        if (oss == null){
            Toast.makeText(
                this, resources.getString(R.string.please_waitting),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // Callbacks arrive off the main thread, so dialog and toast work is posted to the
                // UI thread. A client error, which is local such as a network fault, and a service
                // error are checked separately, so both messages show when both are set.
                runOnUiThread {
                    // 请求异常
                    if (clientExcepion != null) {
                        LoadDialog.dismiss(this@EditNickAndHeadActivity)
                        // 本地异常如网络异常等
                        Toast.makeText(
                            this@EditNickAndHeadActivity,
                            getString(R.string.check_net),
                            Toast.LENGTH_SHORT
                        ).show()
                        clientExcepion.printStackTrace()
                    }
                    if (serviceException != null) {
                        LoadDialog.dismiss(this@EditNickAndHeadActivity)
                        // 服务异常
                        Toast.makeText(this@EditNickAndHeadActivity, "服务异常", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })
    }
}
