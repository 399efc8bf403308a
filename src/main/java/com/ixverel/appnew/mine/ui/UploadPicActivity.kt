/*
 * Lets the user pick or take a photo, crop and compress it, upload it to OSS object storage, and
 * then request a face-verification token for it. An OSS token is fetched in initData, and its
 * observer builds the upload client on a background thread, so uploadFile refuses to run until
 * that client exists. Picking goes through the permission check, the image-source dialog,
 * onActivityResult, UCrop and Luban, and it ends with mImagePath set. The Go On button uploads
 * that path. The upload success triggers the token request, whose observer opens FaceAliActivity
 * with the forwarded intent extras.
 */
package com.ixverel.appnew.mine.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.flyco.dialog.widget.NormalDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.common.utils.UcropUtils
import com.ixverel.appnew.common.utils.UriToPath
import com.ixverel.appnew.mine.model.UploadPicViewModel
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.RxDialogChooseImage
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.android.synthetic.main.activity_upload_pic.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Des:上传个人证件照
 */

class UploadPicActivity : LifecycleActivity<UploadPicViewModel>(){

    /**
     * Set only in the successful crop branch of onActivityResult. Reading it before a crop has
     * succeeded throws.
     */
    private lateinit var resultUri: Uri
    /**
     * Request code used when opening the app's system settings page. Returning from that page
     * re-runs checkPermission.
     */
    val CAMERA_REQUEST_CODE = 1006
    /**
     * Path of the file that will be uploaded. Empty means no photo is ready, and the Go On button
     * rejects that case. The compression callbacks in zipPic fill it in.
     */
    private var mImagePath = ""
    /**
     * qq, wx and status are not used here. They are only passed on unchanged to FaceAliActivity.
     */
    private var qq = ""
    private var wx = ""
    private var status = ""

    override fun initView() {
        super.initView()
        showSuccess()
        // A missing extra becomes an empty string, so the values forwarded later are never null.
        qq = intent.getStringExtra("qq") ?: ""
        wx = intent.getStringExtra("wx") ?: ""
        status = intent.getStringExtra("status") ?: ""

    }

    override fun reLoad() {
    }

    override fun initData() {
        // The upload client can only be built after this token arrives in dataObserver.
        mViewModel.getOssTokenData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_pic
    }

    override fun initEvent() {
        //返回
        mIvBack.setOnClickListener {
            finish()
        }
        mIvAddPic.setOnClickListener {
            // Cleared before a new pick, so an earlier image is not uploaded while the new one is
            // being cropped or compressed, or if that pick is abandoned.
            mImagePath = ""
            checkPermission()
        }
        mBtnGoOn.setOnClickListener {
            if (mImagePath.isEmpty()) {
                toast("请选择照片")
                return@setOnClickListener
            }
            uploadFile(mImagePath)
        }
    }

    /**
     * 图片上传
     */
    private fun uploadFile(filePath:String) {
        LoadDialog.show(this)
        // For "/x/a.jpg", the key becomes "images/<TimeUtils.getCurrentTime()>/<millis>.jpg". Only
        // the original extension is kept.
        val imagesKey =
            "images" + "/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + filePath.substring(
                filePath.lastIndexOf("."),
                filePath.length
            )
        val put = PutObjectRequest("zhiyue2021", imagesKey, filePath)
        // oss stays null until initOssData has run on its background thread after the token
        // arrived. Tapping too early shows the please-wait message.
        if (oss == null) {
            LoadDialog.dismiss(this)
            toast(resources.getString(R.string.please_waitting))
            return
        }
        oss?.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest,
                    result: PutObjectResult
                ) {
                    // The loading dialog is left open here. The verify-token observer in
                    // dataObserver closes it once the token request returns.
                    mViewModel.getFaceVerifyToken("http://images.example/${request.objectKey}")
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // The dialog and toast calls are posted to the UI thread. If both exceptions
                    // are present, both branches run.
                    runOnUiThread {
                        if (clientException != null) {
                            LoadDialog.dismiss(this@UploadPicActivity)
                            toast(getString(R.string.check_net))
                            clientException.printStackTrace()
                        }
                        if (serviceException != null) {
                            LoadDialog.dismiss(this@UploadPicActivity)
                            toast("服务异常")
                        }
                    }
                }
            })
    }

    /**
     * 获取权限
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        // requestEach emits one result per permission, so this subscriber can run up to three
        // times for a single tap.
        RxPermissions(this@UploadPicActivity)
            .requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { permission ->
                when {
                    permission.granted ->// 用户已经同意该权限
                       when {
                           // Only the write-storage grant creates the folder and opens the source
                           // dialog. Camera and read grants do nothing by themselves.
                           permission.name == Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                               mFilePath = (Environment.getExternalStorageDirectory().path
                                       + "/visa/" + "IMG" + "/")
                               val filePath = File(mFilePath)
                               if (!filePath.exists()) {
                                   filePath.mkdirs()
                               }
                               initDialogChooseImage()
                           }
                       }
                    // The permission was denied without "never ask again", so only an explanation
                    // is shown. The user has to tap the add-picture button again to retry.
                    permission.shouldShowRequestPermissionRationale -> {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        val ad = NormalDialog(this@UploadPicActivity)
                        ad.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("好的").show()
                        ad.setOnBtnClickL { ad.dismiss() }
                    }
                    else -> {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        val ad = NormalDialog(this@UploadPicActivity)
                        ad.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限~")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("确定").show()
                        ad.setOnBtnClickL {
                            // A "package:" URI opens this app's details page in system settings.
                            val permission = Uri.parse("package:" + this.packageName)
                            //注意就是"package",不用改成自己的包名
                            //链接到该应用所在的设置界面
                            val intent =
                                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permission)
                            startActivityForResult(intent, CAMERA_REQUEST_CODE)
                            ad.dismiss()
                        }
                    }
                }
            }
    }

    /**
     * Directory under external storage. In this class it is only used to make sure the folder
     * exists.
     */
    private var mFilePath = ""

    /**
     * 用户选择图片的方式
     */
    internal fun initDialogChooseImage() {
        // onActivityResult handles the results: camera under 5001 and gallery under 5002.
        RxDialogChooseImage(
            this@UploadPicActivity,
            RxDialogChooseImage.LayoutType.TITLE
        ).show()
    }

    override fun dataObserver() {
        mViewModel.mOssTokenData.observe(this@UploadPicActivity, Observer {
            if (it != null) {
                // A new thread is started for every non-null token emission, because initOssData
                // runs off the main thread.
                Thread(Runnable {
                    initOssData(it.data)
                }).start()
            }
        })
        mViewModel.mAliYunVerIfyTokenTokenData.observe(this@UploadPicActivity, Observer {
            // The dialog is dismissed before the null check, so a failed token request still
            // closes the loading dialog opened in uploadFile.
            LoadDialog.dismiss(this@UploadPicActivity)
            if (it != null) {
                it.data?.let { data ->
                    startActivity<FaceAliActivity>(
                        "qq" to qq,
                        "wx" to wx,
                        "status" to status,
                        "verifyToken" to data.verifyToken,
                        "bizId" to data.bizId
                    )
                }
            }
        })
        // Closes this screen when an "auth_succ" event is posted on the bus.
        LiveDataBus.get().with("auth_succ").observe(this, Observer {
            finish()
        })
    }

    /**
     * 压缩图片处理
     */
    private fun zipPic(uri: Uri) {
        // Compresses the cropped image. Whether compression succeeds or fails, the Go On button is
        // enabled and mImagePath is set.
        Luban.with(this)
            .load(uri)
            .ignoreBy(1500)                                  // 忽略不压缩图片的大小
            .setTargetDir(getPath())                        // 设置压缩后文件存储位置
            .filter { path ->
                return@filter !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
            }
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File) {
                    LoadDialog.dismiss(this@UploadPicActivity)
                    // On success, the compressed file's path replaces mImagePath.
                    this@UploadPicActivity.mImagePath = file.path
                    mBtnGoOn.isEnabled = true
                }
                override fun onError(e: Throwable) {
                    // On failure, the uncompressed cropped image is uploaded instead, using its
                    // path resolved from the URI.
                    this@UploadPicActivity.mImagePath = UriToPath.getPathFromUri(this@UploadPicActivity, uri)
                    mBtnGoOn.isEnabled = true
                    LoadDialog.dismiss(this@UploadPicActivity)
                }

                override fun onStart() {
                    LoadDialog.show(this@UploadPicActivity)
                }
            }).launch()
    }

    private fun getPath(): String {
        val path: String = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        // mkdirs returns false when the folder already exists. The same path is returned either
        // way.
        if (file.mkdirs()) {
            return path
        }
        return path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            //去设置界面打开权限的回调
            CAMERA_REQUEST_CODE -> {
                checkPermission()
            }
        }
        // This is a separate when from the settings-page one, so a request code may match in both
        // blocks.
        when (requestCode) {
            // 从相册选取
            5002 -> if (resultCode == Activity.RESULT_OK) {
                UcropUtils.startUCrop(
                    this@UploadPicActivity,
                    data?.data
                )
            }
            // 拍照
            5001 -> if (resultCode == Activity.RESULT_OK) {
                UcropUtils.startUCrop(
                    this@UploadPicActivity,
                    RxPhotoTool.imageUriFromCamera
                )
            }
            UCrop.REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
                // These double-bang assertions assume that UCrop returns both data and an output
                // URI on RESULT_OK.
                resultUri = UCrop.getOutput(data!!)!!
                // The circle-cropped preview shows the add-photo icon while loading or on error.
                // RESOURCE caches the transformed image, not the source.
                val options = RequestOptions()
                    .transform(CircleCrop())
                    .error(R.mipmap.icon_addphoto)
                    .placeholder(R.mipmap.icon_addphoto)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide.with(this)
                    .load(resultUri)
                    .apply(options)
                    .thumbnail(0.5f)
                    .into(mIvAddPic)
                // The preview and the compression both start from the same cropped URI. The upload
                // only uses what compression produces.
                zipPic(resultUri)
            } else if (resultCode == UCrop.RESULT_ERROR) {
                // The returned error is not used. The user only sees a generic crop-failure toast.
                UCrop.getError(data!!)
                toast("裁剪失败")
            }
        }
    }

    override fun onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish()
    }
}
