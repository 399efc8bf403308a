/*
 * Shows a picked image, compresses it with Luban and, when the user confirms, uploads the result
 * to Alibaba OSS and passes the stored object's address to MineViewModel. initView starts both the
 * compression and the OSS token request. The compression listener fills mImagePath, and the token
 * observer builds the OSS client on a worker thread. The OK click needs both of these before
 * uploadFile can run. A successful put calls updateUserPhotos, and the mUpLoadPhotoData observer
 * then broadcasts "upload_pic" and closes the screen.
 */
package com.ixverel.appnew.details

import android.arch.lifecycle.Observer
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadBigPicUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.home.model.MineViewModel
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp

import java.io.File

import kotlinx.android.synthetic.main.activity_image_select.*

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ImageSelectActivity : LifecycleActivity<MineViewModel>(), View.OnClickListener {


    /**
     * Stays empty until compression succeeds or fails, and the OK handler uses that emptiness to
     * mean the image is not ready yet.
     */
    private var mImagePath: String = ""
    private var type = 1//正常
    override fun getLayoutId(): Int {
        return R.layout.activity_image_select
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they only get results while it is
     * active.
     */
    override fun dataObserver() {
        val mOssTokenBean = mViewModel.mOssTokenData

        mOssTokenBean.observe(this, Observer<BaseResponse<OssTokenBean>> { it ->
            it?.let {
                //  获取OssToken访问OSS。
                // 为避免阻塞创建OSS实例的操作，将其放到线程中操作。
                Thread(Runnable { initOssData(it.data) }).start()
            }
        })

        // The payload is ignored: any response, success or not, posts an empty value on the
        // "upload_pic" channel and closes the screen.
        mViewModel.mUpLoadPhotoData.observe(this, Observer<BaseResponse<EmptyRsp>> { _ ->
            LiveDataBus.get().with("upload_pic").value = ""
            finish()
        })

    }

    /**
     * The token request and the compression run at the same time, and the preview loads from the
     * original path, not from the compressed file.
     */
    override fun initView() {
        super.initView()
        mViewModel.getOssTokenData()
        val path = intent.getStringExtra("path") ?: ""
        zipPic(path)
        loadBigPicUrl(mIvPic, this, path)

    }


    override fun initData() {
        if (Constant.ANDROID_VERSION == PackageUtils.getVersionName(this)) {

        } else {

        }
    }

    override fun initEvent() {
        mTvOK.setOnClickListener(this)
        mIvBack.setOnClickListener(this)
        // The checkbox state becomes the type sent with the photo: checked gives 2 and unchecked
        // gives 1.
        mCheckBox.setOnCheckedChangeListener { _, p1 ->
            type = if (p1) {
                2
            } else {
                1
            }
        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIvBack -> {
                finish()
            }
            R.id.mTvOK -> {
                // An empty path means compression has not reported back yet, so the upload is
                // refused with a wait message.
                if (TextUtils.isEmpty(mImagePath)) {
                    Toast.makeText(this, resources.getString(R.string.please_waitting), Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                // When iSex is 2, the upload only goes ahead if iFaceAuthentication is 1;
                // otherwise the authentication popup is shown instead.
                if (iSex == 2) {
                    if (iFaceAuthentication == 1) {
                        uploadFile(mImagePath)
                    } else {
                        initAuthenticationPopWindow(v)
                    }
                } else {
                    uploadFile(mImagePath)
                }
            }

        }
    }

    private fun zipPic(path: String) {
        // Luban skips files under the ignoreBy threshold and leaves them unchanged, and it writes
        // compressed output into the folder from getPath.
        Luban.with(this).load(path).ignoreBy(4000).setTargetDir(getPath())
            .filter(object : CompressionPredicate {
                override fun apply(path: String): Boolean {
                    // Returning false for empty paths or GIFs keeps them out of compression, which
                    // keeps animated GIFs from being flattened.
                    return !(TextUtils.isEmpty(path) || path.toLowerCase()
                        .endsWith(".gif"))
                }
            })
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    LoadDialog.show(this@ImageSelectActivity)
                }

                override fun onSuccess(file: File) {
                    LoadDialog.dismiss(this@ImageSelectActivity)
                    mImagePath = file.path
                }

                // Falling back to the original path means a failed compression still lets the user
                // upload the uncompressed image.
                override fun onError(e: Throwable) {
                    mImagePath = path
                    LoadDialog.dismiss(this@ImageSelectActivity)
                }
            }).launch()

    }

    /**
     * mkdirs returns false when the folder already exists, and the path is returned in either
     * case.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory()
            .toString() + "/Luban/image/"
        val file = File(path)
        if (file.mkdirs()) {
        }
        return path
    }

    private fun uploadFile(filePath: String) {
        LoadDialog.show(this)
        // 填写不包含Bucket名称在内的Object完整路径，例如testfolder/exampleobject.txt。
        val objectName = "images/" + TimeUtils.getCurrentTime() + "/" +
                System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("."), filePath.length)
        val put = PutObjectRequest(
            "example-bucket", objectName, filePath
        )
        // The client is only set once the token observer's thread finishes, so an early tap shows
        // the wait message instead of uploading.
        if (oss == null) {
            LoadDialog.dismiss(this)
            Toast.makeText(this, resources.getString(R.string.please_waitting), Toast.LENGTH_SHORT)
                .show()
            return
        }
        // The put is asynchronous. The loading dialog stays up on success, since the view-model
        // call and its observer end the screen.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(
                request: PutObjectRequest,
                result: PutObjectResult
            ) {
                mViewModel.updateUserPhotos(
                    "http://images.example/" + request.objectKey,
                    type
                )
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientException: ClientException?, serviceException: ServiceException?
            ) {
                // The OSS callbacks are not on the main thread, so the dialog and toasts are
                // handled on the UI thread. If both exceptions are present, both toasts are shown.
                runOnUiThread {
                    // 请求异常。
                    if (clientException != null) {
                        // 客户端异常，例如网络异常等。
                        LoadDialog.dismiss(this@ImageSelectActivity)
                        Toast.makeText(
                            this@ImageSelectActivity,
                            getString(R.string.check_net),
                            Toast.LENGTH_SHORT
                        ).show()
                        clientException.printStackTrace()
                    }
                    if (serviceException != null) {
                        LoadDialog.dismiss(this@ImageSelectActivity)
                        // 服务端异常。
                        Toast.makeText(this@ImageSelectActivity, "服务异常", Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            }
        })
    }


    /**
     * A new token is requested each time the activity resumes, which also covers the first launch
     * right after initView.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getOssTokenData()
    }


    override fun reLoad() {
        mViewModel.getOssTokenData()
    }

    /**
     * Returns a file Uri for imageName inside the public Pictures folder, or null when no such
     * file exists.
     */
    fun getImageStreamFromExternal(imageName: String): Uri? {
        var b: Uri? = null
        // External sdcard location
        val extStorageDirectory: File =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file: File = File(extStorageDirectory, imageName)
        if (file.exists()) {
            b = Uri.fromFile(file)
        }
        return b
    }

    /**
     * Looks up MediaStore images whose display name equals the last path segment. For
     * "/sdcard/DCIM/a.jpg" it searches for "a.jpg".
     */
    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.contentResolver.query(
            mediaUri, null,
            MediaStore.Images.Media.DISPLAY_NAME + "= ?", arrayOf(
                path.substring(
                    path.lastIndexOf(
                        "/"
                    ) + 1
                )
            ), null
        )
        var uri: Uri? = null
        // Only the first matching row is used, so duplicate names resolve to whichever row the
        // query returns first, and no match gives null.
        if (cursor!!.moveToFirst()) {
            uri = ContentUris.withAppendedId(
                mediaUri,
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            )
        }
        cursor.close()
        return uri
    }

    /**
     * Closing the activity directly skips any back handling in the superclass.
     */
    override fun onBackPressed() {
        finish()
    }
}
