/*
 * Lets a user pick, crop and compress a profile picture while registering, then uploads it to OSS
 * object storage and opens the registration screen. On start it asks the view model for an upload
 * token; each token response is handed to initOssData on a new thread, and uploadFile refuses to
 * run while oss is still null. Tapping the picture requests camera and storage permissions and
 * opens the image chooser. Chooser results come back through onActivityResult, go to UCrop and
 * then to Luban compression. Compression stores the file path in mImagePath and enables the
 * continue button, whose tap uploads that path and writes the final URL into RegisterBean.headpic.
 */
package com.ixverel.appnew.mine.ui

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.RegisterBean
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.common.utils.UcropUtils
import com.ixverel.appnew.common.utils.UriToPath
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.mine.model.HeadPicViewModel
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.PermissionTipsDialog1
import com.ixverel.appnew.rxdialog.RxDialogChooseImage
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import io.reactivex.functions.Consumer

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_head_pic.*

import org.jetbrains.anko.startActivity

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class HeadPicActivity : LifecycleActivity<HeadPicViewModel>(), View.OnClickListener {

    /**
     * Assigned only when a cropped image is decoded in onActivityResult; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mBitmap: Bitmap

    /**
     * Output Uri of the most recent successful UCrop crop; it is also the source that zipPic
     * compresses.
     */
    private var resultUri: Uri? = null
    /**
     * A result arriving with this request code re-runs the permission request instead of handling
     * an image.
     */
    private val CAMERA_REQUEST_CODE = 1006
    /**
     * Set only after WRITE_EXTERNAL_STORAGE is granted, to a folder under the external storage
     * root.
     */
    private var mFilePath = ""
    /**
     * Local file that the continue button uploads; filled only by zipPic's success or error
     * callback.
     */
    private var mImagePath = ""

    private var imgBase: String? = null

    /**
     * Null emissions are ignored, and initOssData runs off the main thread, so the oss client may
     * still be unset for a short time after the token arrives.
     */
    override fun dataObserver() {
        //获取OSS上传凭证
        mViewModel.mOssTokenData.observe(this, Observer<BaseResponse<OssTokenBean>> {
            if (it != null) {
                Thread(Runnable { initOssData(it.data) }).start()
            }
        })
    }

    /**
     * The OSS token is fetched as soon as the view is built, so the client can be ready by the
     * time the user taps continue; reLoad repeats the same request.
     */
    override fun initView() {
        super.initView()
        showSuccess()
        mViewModel.getOssTokenData()
    }

    override fun initData() {

    }

    override fun initEvent() {
        mIvBack.setOnClickListener(this)
        mRIvHeadPic.setOnClickListener(this)
        mBtnGoOn.setOnClickListener(this)
        mBtnSkip.setOnClickListener(this)

        //注册成功后关闭页面
        LiveDataBus.get().with("register").observe(this, Observer {
            if(it != null && it == "Success") {
                finish()
            }
        })
    }

    override fun reLoad() {
        mViewModel.getOssTokenData()
    }

    override fun getLayoutId(): Int = R.layout.activity_head_pic

    /**
     * 点击事件
     */
    override fun onClick(v: View) {
        when (v.id) {
            //返回
            R.id.mIvBack -> finish()
            //进入设置头像
            R.id.mRIvHeadPic -> {
                // Above API 23 the storage state is checked first and explained in a dialog; on
                // API 23 and below the request goes straight to RxPermissions.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    checkGrantedPermission()
                } else {
                    checkPermission()
                }
            }
            //上传图片
            R.id.mBtnGoOn -> uploadFile(mImagePath)

            //跳过
            R.id.mBtnSkip -> startActivity<RegisterActivity>()
            else -> {
            }
        }
    }

    /**
     * 判断是否开启权限
     */
    fun checkGrantedPermission() {
        //判断是否已经赋予权限
        val permission = PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // The flag is true when either storage permission is denied; cancelling the tips dialog
        // does nothing, so the chooser never opens on that path.
        if (permission) {
            //未赋予权限时弹出提示框
            val dialog = PermissionTipsDialog1.getInstance()
            dialog.setCallback(object : PermissionTipsDialog1.YesNoCallback {
                override fun onOk() {
                    checkPermission()
                }

                override fun oncancel() {

                }
            })
            dialog.show(supportFragmentManager, "checkGrantedPermission")
        } else {
            //已经赋予权限
            checkPermission()
        }
    }

    /**
     * 请求相机和存储权限
     */
    private fun checkPermission() {
        // requestEach emits one Permission per name. Only a granted WRITE_EXTERNAL_STORAGE creates
        // the folder and opens the chooser, so a camera grant on its own shows nothing, and a
        // denial is silently ignored.
        RxPermissions(this)
                .requestEach(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Permission> {
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            //已获得存储写入权限
                            when (permission.name) {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                    mFilePath = Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                                    val file = File(mFilePath)
                                    if (!file.exists()) {
                                        file.mkdirs()
                                    }
                                    //初始化RxDialogChooseImage
                                    initDialogChooseImage()
                                }
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {

                        } else {

                        }
                    }
                })
    }

    /**
     * 上传头像图片
     */
    private fun uploadFile(filePath: String) {
        // The loading dialog is shown before the oss check, so every exit path below must dismiss
        // it.
        LoadDialog.show(this)

        val currentTime = TimeUtils.getCurrentTime()
        // Object key is images/<TimeUtils time>/<millis><extension>; for example, path /a/b.jpg at
        // millis 12345 gives images/<time>/12345.jpg. The extension is taken from the last dot,
        // dot included.
        val strList = StringBuilder()
            .append("images").append("/")
            .append(currentTime).append("/")
            .append(System.currentTimeMillis())
            .append(filePath.substring(filePath.lastIndexOf("."), filePath.length))
            .toString()

        //阿里云put请求
        var putObjectRequest = PutObjectRequest("example-bucket", strList, filePath)
        // Without a client the dialog is closed and a wait message shown, so the user can tap
        // again once the token has been processed.
        if (oss == null) {
            LoadDialog.dismiss(this)
            Toast.makeText(this, resources.getString(R.string.please_waitting), Toast.LENGTH_SHORT).show()
            return
        }
        oss!!.asyncPutObject(putObjectRequest,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(
                    request: PutObjectRequest,
                    result: PutObjectResult
                ) {
                    LoadDialog.dismiss(this@HeadPicActivity)

                    //赋值
                    RegisterBean.headpic = "http://images.example/" + request.objectKey

                    startActivity<RegisterActivity>()
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Client and service exceptions are checked independently; if both are
                    // present, each dismisses the dialog and shows its own toast.
                    runOnUiThread {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            LoadDialog.dismiss(this@HeadPicActivity)
                            Toast.makeText(
                                this@HeadPicActivity,
                                getString(R.string.check_net),
                                Toast.LENGTH_SHORT
                            ).show()
                            clientException.printStackTrace()
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LoadDialog.dismiss(this@HeadPicActivity)
                            Toast.makeText(this@HeadPicActivity, "服务异常", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }


    /**
     * 页面跳转到开启权限后
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This check is separate from the when below, so a result with this code re-requests
        // permissions and then also goes through the when.
        if (requestCode == CAMERA_REQUEST_CODE) {
            checkPermission()
        }

        when (requestCode) {
            //调用ucrop框架的resultcode
            UCrop.REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
                resultUri = UCrop.getOutput(data!!)!!
                try {
                    mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                    mRIvHeadPic.setImageBitmap(mBitmap)
                    zipPic(resultUri!!)
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            } else if (resultCode == UCrop.RESULT_ERROR) {
                // Shows UCrop's error message, or a fixed fallback text when the error carries
                // none.
                val cropError = UCrop.getError(data!!)
                Toast.makeText(this, cropError?.message ?: "裁剪失败", Toast.LENGTH_SHORT).show()
            }

            //调用相机返回
            5001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no data, so the capture Uri kept in RxPhotoTool is
                    // what gets cropped.
                    UcropUtils.startUCrop(this, RxPhotoTool.imageUriFromCamera)
                }
            }

            //调用相册
            5002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery result's own data Uri is sent to crop.
                    UcropUtils.startUCrop(this, data?.data)
                }
            }

            //调用多种截图的返回
            5003 -> {
                // This path only previews RxPhotoTool.cropImageUri; it neither compresses nor
                // updates mImagePath, so the continue button stays as it was.
                if (RxPhotoTool.cropImageUri != null) {
                    try {
                        mBitmap =
                            MediaStore.Images.Media.getBitmap(contentResolver, RxPhotoTool.cropImageUri)
                        mRIvHeadPic.setImageBitmap(mBitmap)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            else -> {
            }
        }
    }

    //调用剪裁框
    private fun initUCrop(imageUri: Uri?) {
        //可随意命名
        val destinationFileName =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date(System.currentTimeMillis())) +
                ".jpeg"
        // Crop output goes to cacheDir under a yyyyMMdd_HHmmss timestamp name, with a square 1:1
        // ratio capped at 500×500. The result comes back to onActivityResult as
        // UCrop.REQUEST_CROP.
        val uri = Uri.fromFile(File(cacheDir, destinationFileName))
        val options = UCrop.Options()
        //想要裁剪哪些tab
        options.setAllowedGestures(
            UCropActivity.SCALE,
            UCropActivity.ROTATE,
            UCropActivity.ALL
        )
        //修改标题栏颜色
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        //修改状态栏颜色
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        //图片最大可被伸缩的比例
        options.setMaxScaleMultiplier(5f)
        //图片伸缩的时候的动画时长
        options.setImageToCropBoundsAnimDuration(666)
        UCrop.of(imageUri!!, uri)
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(500, 500)
            .withOptions(options)
            .start(this)
    }

    /**
     * 头像点击框
     */
    private fun initDialogChooseImage() {
        // Reached only from the WRITE_EXTERNAL_STORAGE grant in checkPermission.
        Logger.e("==========show===============")
        RxDialogChooseImage(this, RxDialogChooseImage.LayoutType.TITLE).show()
    }

    /**
     * 图片压缩
     */
    private fun zipPic(uri: Uri) {
        // Luban leaves images under 400 KB uncompressed, and the filter skips empty paths and .gif
        // files. onStart shows the loading dialog, and either outcome dismisses it and enables
        // continue.
        Luban.with(this)
                .load(uri)
                .ignoreBy(400)
                .setTargetDir(getPath())
                .filter(object : CompressionPredicate {
                    override fun apply(path: String): Boolean {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"))
                    }
                })
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File) {
                        LoadDialog.dismiss(this@HeadPicActivity)
                        mImagePath = file.path
                        //设置下一步可点
                        mBtnGoOn.isEnabled = true
                    }

                    override fun onError(e: Throwable) {
                        // If compression fails, the original file path resolved from the cropped
                        // Uri is uploaded instead, so the user can still continue.
                        mImagePath = UriToPath.getPathFromUri(this@HeadPicActivity, uri)
                        //设置下一步可点
                        mBtnGoOn.isEnabled = true
                        LoadDialog.dismiss(this@HeadPicActivity)
                    }

                    override fun onStart() {
                        LoadDialog.show(this@HeadPicActivity)
                    }
                }).launch()
    }

    /**
     * 压缩图片的路径
     */
    private fun getPath(): String {
        // mkdirs returns false when the folder already exists, and both branches return the same
        // path, so the result never depends on it.
        val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        return if (file.mkdirs()) {
            path
        } else path
    }

    /**
     * Closes this screen directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }
}
