/*
 * Uploads a local image file to Alibaba Cloud OSS and reports the URL of the stored object. The
 * object key is built from TimeUtils.getCurrentTime(), the current milliseconds and the file's
 * extension. A LoadDialog stays on screen from the start of the call until the upload finishes.
 * The OSS callbacks arrive off the main thread, so both of them post their dialog, toast and
 * callback work through runOnUiThread.
 */
package com.ixverel.appnew.common.utils

import android.app.Activity
import android.widget.Toast
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixverel.appnew.R
import com.ixverel.appnew.common.dialog.LoadDialog

object UploadPicUtils {

    /**
     * Shows LoadDialog and starts an asynchronous upload of filePath to OSS. Once it has landed,
     * callback gets the picture's URL on the main thread.
     */
    fun uploadFile(context : Activity, oss: OSS, filePath : String, callback: (String) -> Unit) {

        var url = ""

        LoadDialog.show(context)

        val time = TimeUtils.getCurrentTime()
        val currentTimeMillis = System.currentTimeMillis()
        // Keeps the extension with its dot, so /sdcard/a.jpg gives .jpg. If the path has no dot,
        // lastIndexOf returns -1 and substring throws before the dialog's upload starts.
        val suffix: String = filePath.substring(filePath.lastIndexOf("."), filePath.length)

        //创建上传
        val put = PutObjectRequest("example-bucket", "images/$time/$currentTimeMillis$suffix", filePath)

        //异步上传
        oss.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {

                        // Builds the URL by appending the object key
                        // (images/<time>/<millis><suffix>) to the fixed image host prefix.
                        url = "http://images.example/"+request.objectKey
                        context.runOnUiThread {
                            LoadDialog.dismiss(context)
                            callback(url)
                        }

                    }

                    // The callback is not called on failure. If both exceptions are present, both
                    // blocks run. If both are null, the dialog stays open and nothing is shown.
                    override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                        // 请求异常
                        url = ""
                        context.runOnUiThread {
                            // A client-side exception gets the check-network message, and its
                            // stack trace is printed.
                            clientExcepion?.let {
                                LoadDialog.dismiss(context)
                                Toast.makeText(context,context.getString(R.string.check_net),Toast.LENGTH_SHORT).show()
                                clientExcepion.printStackTrace()
                            }

                            // A server-side error gets a generic service-error toast instead.
                            serviceException?.let {
                                LoadDialog.dismiss(context)
                                Toast.makeText(context,"服务异常",Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                })

    }
}
