/*
 * Lets the user pick a head picture, crop it to a square and show it. Tapping the picture runs
 * checkPermission, which asks for the camera permission through RxPermissions. Once the permission
 * is granted, it creates the picture folder on external storage and opens RxDialogChooseImage.
 * Camera, gallery and crop results all come back through onActivityResult. A camera or gallery
 * image goes to initUCrop, and a finished crop is decoded into mBitmap, compressed into imageRef,
 * shown in mRIvHeadPic, and enables mBtnGoOn.
 */
package com.ixverel.appnew.mine.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.view.View

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.base.BaseActivity
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.RxDialogChooseImage
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import kotlinx.android.synthetic.main.activity_face.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FaceNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * JPEG bytes of the latest cropped picture at quality 100; null until a crop result has been
     * decoded.
     */
    private var imageRef: ByteArray? = null
    /**
     * Assigned only when a crop result decodes, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBitmap: Bitmap
    /**
     * Request code for the app settings page opened after a permanent denial; onActivityResult
     * matches it to check the permission again.
     */
    val CAMERA_REQUEST_CODE = 1006//权限返回用
    /**
     * Empty until the camera permission is granted, then holds the picture folder path.
     */
    var mFilePath = ""

    /**
     * 图片裁剪URI
     */
    private lateinit var resultUri: Uri

    /**
     * Path part of the last crop result URI, updated together with imageRef and mBitmap.
     */
    private var mImagePath = ""

    /**
     * 设置布局
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_face
    }

    /**
     * 初始化数据
     */
    override fun initData() {


    }

    override fun initView() {
        super.initView()

    }

    /**
     * 初始化监听
     */
    override fun initEvent() {
        // All three views share onClick, which tells them apart by id.
        mIvBack.setOnClickListener(this)
        mRIvHeadPic.setOnClickListener(this)
        mBtnGoOn.setOnClickListener(this)
    }

    /**
     * CheckResult is suppressed because the subscription returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun checkPermission() {
        //6.0权限申请
        val rxPermission = RxPermissions(this)
        // requestEach emits one Permission per requested name, so the when below runs once for the
        // camera permission.
        rxPermission.requestEach(Manifest.permission.CAMERA)
                .subscribe { permission ->
                    when {
                        // Granted: make sure the folder exists, then offer the image source
                        // dialog.
                        permission.granted //同意权限
                        -> {
                        //创建文件夹
                        mFilePath = Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                        val file = File(mFilePath)
                        if (!file.exists()) {
                            // mkdirs also creates missing parent folders; its boolean result is
                            // not checked.
                            file.mkdirs()
                        }
                        initDialogChooseImage()
                    }
                        // Denied, but the system may still ask again, so the dialog only explains
                        // and does not reopen the request.
                        permission.shouldShowRequestPermissionRationale //只是拒绝
                        -> {
                            val reNoPerDialog = NormalDialog(this)
                            reNoPerDialog
                                    .content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                                    .btnNum(1)
                                    .title(getString(R.string.app_name))
                                    .btnText("好的")
                                    .show()
                            reNoPerDialog.setOnBtnClickL(OnBtnClickL {
                                reNoPerDialog.dismiss()
                            })
                        }
                        else //勾选不再提醒
                        -> {
                            // Denied with do-not-ask-again: the only route left is the app details
                            // settings page, reached from this dialog's button.
                            val startSetIntent = NormalDialog(this)
                            startSetIntent
                                    .content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限~")
                                    .btnNum(1)
                                    .title(getString(R.string.app_name))
                                    .btnText("确定")
                                    .show()
                            startSetIntent.setOnBtnClickL(OnBtnClickL {
                                val packageURI = Uri.parse("package:$packageName")
                                val intent = Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        packageURI
                                )
                                // Started for a result so that coming back from settings lands in
                                // onActivityResult and rechecks the permission.
                                startActivityForResult(intent, CAMERA_REQUEST_CODE)
                                startSetIntent.dismiss()
                            })
                        }
                    }
                }
    }

    /**
     *  选择图片
     */
    fun initDialogChooseImage() {
        RxDialogChooseImage(this, RxDialogChooseImage.LayoutType.TITLE).show()
    }

    override fun reLoad() {

    }

    /**
     * Closes the screen directly without calling the base class back handling.
     */
    override fun onBackPressed() {
        finish()
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the head picture starts the permission check, which leads on to image
            // picking.
            R.id.mRIvHeadPic ->
                //6。0权限检测
                checkPermission()

            R.id.mBtnGoOn -> {
            }

            R.id.mIvBack ->
                finish()
            else -> {
            }
        }
    }


    /**
     * 返回数据
     */
    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //权限返回
        if (requestCode == CAMERA_REQUEST_CODE) {
            // resultCode is not looked at here; the current permission state decides what happens
            // next.
            checkPermission()
        }

        when (requestCode) {
            //拍照完成回调
            5001 -> if (resultCode == Activity.RESULT_OK) {
                initUCrop(RxPhotoTool.imageUriFromCamera)
            }
            //自带相册
            5002 -> if (resultCode == Activity.RESULT_OK && data?.data != null) {
                initUCrop(data?.data)
            }
            // Runs whenever RxPhotoTool holds a crop URI, decoding it the same way as the 69
            // branch below.
            5003 -> if (RxPhotoTool.cropImageUri != null) {
                val bitmap: Bitmap
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(contentResolver, RxPhotoTool.cropImageUri)
                    mBitmap = bitmap
                    val baos = ByteArrayOutputStream()
                    // Quality 100 keeps the JPEG as close to the decoded bitmap as the format
                    // allows.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    imageRef = baos.toByteArray()
                    mImagePath = RxPhotoTool.cropImageUri.path
                    mRIvHeadPic.setImageBitmap(mBitmap)
                    // A picture is now set, so the continue button becomes usable.
                    mBtnGoOn.isEnabled = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // UCrop's start(this) uses request code 69 (UCrop.REQUEST_CROP), so this branch
            // receives the crop begun in initUCrop, and UCrop.getOutput gives the file it wrote.
            69 ->
                if (resultCode == Activity.RESULT_OK) {
                    resultUri = UCrop.getOutput(data!!)!!
                    if (resultUri != null) {
                        try {
                            val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                            mBitmap = bitmap
                            val baos = ByteArrayOutputStream()
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                            imageRef = baos.toByteArray()
                            mImagePath = resultUri.path
                            mRIvHeadPic.setImageBitmap(mBitmap)
                            mBtnGoOn.isEnabled = true
                            Logger.e("==REQUEST_CROP==" + resultUri.path)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    //进入剪裁出错
                    UCrop.getError(data!!)
                }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 配置ucrop，并打开
     */
    private fun initUCrop(uri: Uri?) {

        // The timestamp is precise to the second, so each crop gets its own file in cacheDir
        // unless two crops fall in the same second.
        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val filename = format.format(Date(System.currentTimeMillis()))
        val destinationUri = Uri.fromFile(File(cacheDir, "$filename.jpeg"))
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)// 设置手势
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        // Lets the user zoom up to 5 times the fitted scale.
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        //设置比例和最大值
        UCrop.of(uri!!, destinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(500, 500)
                .withOptions(options)
                .start(this)
    }

}
