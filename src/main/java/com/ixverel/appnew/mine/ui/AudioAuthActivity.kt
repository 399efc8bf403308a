/*
 * Runs a voice-verification screen: the view model supplies an upload token and a code, the user
 * holds the mic to record an MP3, and the recording (plus a cropped photo when required) is
 * uploaded to object storage before authUser submits the URLs. Touches go through checkPermission
 * and startRecord into the shared RecordManager, whose callbacks drive the animation and call
 * uploadFile. uploadFile fills mp3Str, objectKey and imageUrl, which playback, delFile and the
 * finish button read. Photos go from checkCameraPermission through the camera, onActivityResult
 * and initUCrop back into uploadFile, and onDestroy detaches everything from the recorder.
 */
package com.ixverel.appnew.mine.ui

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.OssTokenBean
import com.ixverel.appnew.common.RxTimerUtil
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.DisplayUtil
import com.ixverel.appnew.common.utils.FileUtil
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.MediaPlayerUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.interfaces.MediaPlayerListener
import com.ixverel.appnew.mine.model.AudioAuthViewModel
import com.ixverel.appnew.mine.rsp.AudioAuthCodeRsp
import com.ixverel.appnew.rx.RxPhotoTool
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_audio_auth.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Implements the recorder's three listener interfaces itself, so initData registers this activity
 * with the RecordManager singleton and onDestroy clears those registrations again.
 */
class AudioAuthActivity : LifecycleActivity<AudioAuthViewModel>(), RecordStateListener,
    RecordSoundSizeListener, RecordResultListener {
    /**
     * Drawables of the two animation ImageViews; onSoundSize sets their level to pick the frame
     * shown, and the pause, stop and finish states reset the level to 0.
     */
    private lateinit var drawableLeft: Drawable
    private lateinit var drawableRight: Drawable
    private lateinit var resultUri: Uri
    /**
     * Wall-clock millis when startRecord began; the once-per-second tick subtracts it to get the
     * elapsed time shown in mTvAudioTime.
     */
    var mStartTime: Long = 0L
    /**
     * Public URL of the uploaded recording. Empty means there is no recording: the play button
     * does nothing and the finish button refuses to submit. delFile sets it back to empty.
     */
    var mp3Str = "";
    var objectKey = "";
    /**
     * qq, wx and status come from the launching intent and are passed unchanged to authUser on
     * submit.
     */
    private var qq = ""
    private var wx = ""
    private var status = 0
    /**
     * Request codes for the app-settings screen; when it returns, onActivityResult re-runs the
     * matching permission check.
     */
    val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001
    val CAMERA_REQUEST_CODE = 1006
    /**
     * False only while a recording started by startRecord is running. The timer tick updates the
     * label only then, and the pause, idle, stop and finish states all set it back to true.
     */
    var isStopAudio = true
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the mic. The permission callback
     * starts recording only while it is still true, so a grant that arrives after release records
     * nothing.
     */
    private var isMicDown = false
    /**
     * Directory that checkCameraPermission creates before the camera opens.
     */
    var mFilePath = ""
    /**
     * Public URL of the uploaded photo; submission requires it to be non-empty when isNeedImg is
     * true.
     */
    var imageUrl = ""

    override fun getLayoutId(): Int = R.layout.activity_audio_auth

    override fun initView() {
        super.initView()
        drawableLeft = mIvAnimationleft.drawable
        drawableRight = mIvAnimationRight.drawable
        // The intent must carry all three extras, and status must be an integer string, because
        // toInt throws NumberFormatException otherwise.
        qq = intent.getStringExtra("qq")
        wx = intent.getStringExtra("wx")
        status = intent.getStringExtra("status").toInt()
    }

    override fun initData() {
        // Both requests answer asynchronously through the LiveData observers set up in
        // dataObserver.
        mViewModel.getOssTokenData();
        mViewModel.getAuthCode();
        // Recorder setup: MP3 output written under the external-storage directory built below,
        // with this activity as the target of every recorder callback.
        RecordManager.getInstance().init(BaseApplication.context, true)
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        val recordDir = String.format(
            Locale.getDefault(),
            "%s/Record/com.bfzyapp/",
            Environment.getExternalStorageDirectory().absolutePath
        )
        RecordManager.getInstance().changeRecordDir(recordDir)
        // These registrations send state changes, volume samples and the finished file to
        // onStateChange, onSoundSize and onResult.
        RecordManager.getInstance().setRecordStateListener(this)
        RecordManager.getInstance().setRecordSoundSizeListener(this)
        RecordManager.getInstance().setRecordResultListener(this)
    }

    override fun initEvent() {
        mIvAdd.setOnClickListener { checkCameraPermission() }
        // Any current playback is stopped first, so a repeated tap starts again from the
        // beginning. The icon switches to the voice icon while playing and back to the play icon
        // on completion or error.
        mRlPlay.setOnClickListener {
            if (mp3Str.length > 0) {
                MediaPlayerUtils.getInstance().stop()
                mIvPlay.setImageResource(R.mipmap.icon_item_voice)
                MediaPlayerUtils.getInstance()
                        .start(mp3Str, object : MediaPlayerListener {
                            override fun onCompletion() {
                                mIvPlay.setImageResource(R.mipmap.icon_item_play)
                            }

                            override fun onError() {
                                mIvPlay.setImageResource(R.mipmap.icon_item_play)
                            }


                        })
            }

        }

        // Returning true for every event keeps the full gesture, through ACTION_UP, on this view.
        // The button shrinks to 90dp while held and returns to 100dp on release, cancel or any
        // other action.
        mIvMIC.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isMicDown = true
                    // From API 23 on, permissions are granted at runtime, so recording starts from
                    // the permission callback; on older versions startRecord runs at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermission()
                    } else {
                        startRecord();
                    }
                    val params3: LinearLayoutCompat.LayoutParams = mIvMIC.layoutParams as LinearLayoutCompat.LayoutParams
                    params3.width = DisplayUtil.dip2px(this, 90f)
                    params3.height = DisplayUtil.dip2px(this, 90f)
                    mIvMIC.layoutParams = params3
                }
                MotionEvent.ACTION_MOVE -> {
                }
                MotionEvent.ACTION_UP -> {
                    isMicDown = false
                    val params2: LinearLayoutCompat.LayoutParams = mIvMIC.layoutParams as LinearLayoutCompat.LayoutParams
                    params2.width = DisplayUtil.dip2px(this, 100f)
                    params2.height = DisplayUtil.dip2px(this, 100f)
                    mIvMIC.layoutParams = params2
                    // Stopping ends the recording, and the recorder then hands the finished file
                    // to onResult for the length check and upload.
                    RecordManager.getInstance().stop()
                }
                // A cancelled gesture is treated like a release: the button is restored and the
                // recorder stopped.
                MotionEvent.ACTION_CANCEL -> {
                    isMicDown = false
                    val params2: LinearLayoutCompat.LayoutParams = mIvMIC.layoutParams as LinearLayoutCompat.LayoutParams
                    params2.width = DisplayUtil.dip2px(this, 100f)
                    params2.height = DisplayUtil.dip2px(this, 100f)
                    mIvMIC.layoutParams = params2
                    RecordManager.getInstance().stop()
                }
                else -> {
                    val params1: LinearLayoutCompat.LayoutParams = mIvMIC.layoutParams as LinearLayoutCompat.LayoutParams
                    params1.width = DisplayUtil.dip2px(this, 100f)
                    params1.height = DisplayUtil.dip2px(this, 100f)
                    mIvMIC.layoutParams = params1

                }
            }
            return@setOnTouchListener true
        }
        mIVdel.setOnClickListener {
            delFile()
        }
        mIvBack.setOnClickListener { finish() }
        // Submission needs an uploaded recording and, when the auth-code response set isNeedImg,
        // an uploaded photo; only then does authUser receive both URLs together with the intent
        // extras.
        mBtnFinish.setOnClickListener {
            if (mp3Str.length == 0) {
                Toast.makeText(this, "请录入验证语音", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if(isNeedImg && imageUrl.length == 0){
                Toast.makeText(this, "由于被您之前审核被驳回，所以这一次必须传入手持验证码的照片", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            mViewModel.authUser(mp3Str, qq, wx,imageUrl,status)
        }
    }

    /**
     * Called with the finished recording file after stop.
     */
    override fun onResult(result: File) {

        // Integer division truncates, so a duration of 800 gives 0 and the file is rejected
        // without upload. A file that passes keeps the loading dialog up until uploadFile's
        // callback dismisses it.
        if (FileUtil.getDuration(result.absolutePath) / 1000 < 1) {
            Toast.makeText(this, "录音少于1秒", Toast.LENGTH_SHORT).show()
            return
        }
        LoadDialog.show(this)
        uploadFile(result.absolutePath, true)

    }

    override fun onSoundSize(soundSize: Int) {// 按音量大小切换动画帧
        // Drawable levels run from 0 to 10000, and multiplying by 120 spreads the volume over that
        // range; a sound size of 50 gives level 6000.
        drawableLeft.level = soundSize * 120
        drawableRight.level = soundSize * 120
    }

    /**
     * Every non-recording state sets isStopAudio, which freezes the elapsed-time label at its last
     * value.
     */
    override fun onStateChange(state: RecordHelper.RecordState?) {
        when (state) {
            RecordHelper.RecordState.PAUSE -> {
                drawableLeft.level = 0
                drawableRight.level = 0
                isStopAudio = true
            }

            RecordHelper.RecordState.IDLE -> {
                isStopAudio = true

            }
            RecordHelper.RecordState.RECORDING -> {
                Logger.e("录音中"); // 录音中
            }

            RecordHelper.RecordState.STOP -> {
                Logger.e("停止");
                drawableLeft.level = 0
                drawableRight.level = 0
                isStopAudio = true
            }
            RecordHelper.RecordState.FINISH -> {
                Logger.e("录音结束")
                drawableLeft.level = 0
                drawableRight.level = 0
                isStopAudio = true
            }
            else -> {
            }
        }
    }

    /**
     * 开始录音
     */
    fun startRecord() {
        // The tick writes the label only while isStopAudio is false, using timeFormat; after 65000
        // ms it shows 01:05. The tick itself runs until onDestroy calls RxTimerUtil.cancel.
        RecordManager.getInstance().start();
        mStartTime = System.currentTimeMillis();
        isStopAudio = false;
        RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
            override fun doNext(number: Long) {
                if (!isStopAudio) {
                    mTvAudioTime.text = timeFormat(System.currentTimeMillis() - mStartTime);
                }
            }
        })
    }


    private fun checkPermission() {
        // requestEach emits one Permission per requested entry; only the granted audio entry starts
        // recording, and only while the mic is held.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        if (permission.name == Manifest.permission.RECORD_AUDIO && isMicDown) {
                            startRecord()
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        val dialog = NormalDialog(this@AudioAuthActivity);
                        dialog.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("好的")
                            .show()
                        dialog.setOnBtnClickL(object : OnBtnClickL{
                            override fun onBtnClick() {
                                dialog.dismiss();
                            }
                        })
                    } else {
                        val dialog = NormalDialog(this@AudioAuthActivity);
                        dialog.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("确定")
                            .show()
                        dialog.setOnBtnClickL(object : OnBtnClickL{
                            override fun onBtnClick() {
                                //跳转到应用程序详情页
                                val uri = Uri.parse("package:$packageName")
                                val intents = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    uri
                                )
                                startActivityForResult(intents, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                                dialog.cancel()
                            }
                        })


                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the app settings screen re-runs the matching permission check. Recording
        // itself only starts while the mic is held.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            checkPermission()
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            checkCameraPermission()
        }
        // uCrop results come back under UCrop.REQUEST_CROP. The camera and gallery returns are
        // passed to initUCrop, and the 5003 branch uploads RxPhotoTool.cropImageUri directly.
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK uCrop puts the output Uri in data. The cropped file's path is
                    // uploaded as an image, with audio set to false.
                    val resultUri = UCrop.getOutput(data!!)!!
                    this.resultUri = resultUri;
                    try {
                        mImagePath = resultUri.path;
                        LoadDialog.show(this)
                        uploadFile(mImagePath, false);
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data!!)
                }
            }
            // 拍照返回
            5001 -> {
                if (resultCode == Activity.RESULT_OK) {

                    // The camera wrote to the Uri that RxPhotoTool kept when it opened the camera,
                    // so that Uri is the crop source.
                    initUCrop(RxPhotoTool.imageUriFromCamera);
                }
            }
            // 相册选图返回
            5002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery returns the picked Uri in data; initUCrop requires it to be
                    // non-null.
                    initUCrop(data?.data);
                }
            }
            // 裁剪返回
            5003 -> {
                if (RxPhotoTool.cropImageUri != null) {
                    try {
                        this.mImagePath = RxPhotoTool.cropImageUri.path;
                        LoadDialog.show(this)
                        uploadFile(mImagePath, false)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Back closes the screen directly; all teardown happens in onDestroy.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * The timer is cancelled, the recorder stopped and its three listeners cleared, so the
     * RecordManager singleton no longer holds or calls this activity; playback is stopped as well.
     */
    override fun onDestroy() {
        RxTimerUtil.cancel()
        RecordManager.getInstance().stop()
        RecordManager.getInstance().setRecordStateListener(null)
        RecordManager.getInstance().setRecordSoundSizeListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        MediaPlayerUtils.getInstance().stop()
        super.onDestroy()
    }

    /**
     * 时间格式化
     */
    fun timeFormat(time: Long): String {
        // The UTC zone makes Date(ms) format as an elapsed duration instead of a local clock time.
        // Minutes wrap at 60, so 3,725,000 ms (1 h 2 min 5 s) shows 02:05.
        val format = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(time))
        return format;
    }

    override fun onError(error: String?) {
    }

    override fun reLoad() {
    }

    /**
     * The key is audio/ or images/, then TimeUtils.getCurrentTime(), a slash, the current millis
     * and the file extension; /x/a.mp3 at millis 1700 ends in /1700.mp3. The path must contain a
     * dot, because lastIndexOf returns -1 and substring(-1) throws otherwise.
     */
    private fun uploadFile(filePath: String, audio: Boolean) {

        // objectName是OSS上需要存储的文件名
        val objectName = (if (audio) {
            "audio/"
        } else {
            "images/"
        }) + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + filePath.substring(filePath.lastIndexOf("."), filePath.length)
        val put = PutObjectRequest("example-bucket", objectName, filePath)
        // View changes in both callbacks are posted through runOnUiThread.
        Constant.oss.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // A finishing activity skips all handling, including the dialog dismiss and
                    // the URL assignment.
                    if (this@AudioAuthActivity.isFinishing) {
                        return
                    }
                    // objectKey keeps only the most recent audio upload, and delFile
                    // deletes whichever key is stored here.
                    if (audio) this@AudioAuthActivity.objectKey = request.objectKey;
                    LoadDialog.dismiss(this@AudioAuthActivity)
                    if(audio){
                        // The public URL is the fixed media host followed by the object key, and
                        // it becomes the source for playback and for submission.
                        mp3Str = "http://media.example/" + request.objectKey;
                        runOnUiThread {
                            mRlPlay.visibility = View.VISIBLE
                            // The length label is the duration of mp3Str in whole seconds,
                            // followed by a double quote as the seconds mark; the recording
                            // controls are then hidden until delFile restores them.
                            mTvAudioLength.text = "${FileUtil.getDuration(mp3Str) / 1000}\""
                            mLlcTime.visibility = View.GONE
                            mLlcMIC.visibility = View.GONE
                            mTvTips.visibility = View.GONE
                        }

                    }else{
                        // The photo URL is stored for submission and displayed in the add-image
                        // view.
                        imageUrl = "http://media.example/" + request.objectKey;
                        runOnUiThread {
                            mIvAdd.loadUrl(this@AudioAuthActivity,imageUrl)
                        }

                    }
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // 请求异常。
                    clientException?.let {
                        runOnUiThread {
                            LoadDialog.dismiss(this@AudioAuthActivity)
                            Toast.makeText(this@AudioAuthActivity, getString(R.string.check_net), Toast.LENGTH_SHORT).show()
                        }
                        clientException.printStackTrace()
                    }
                    serviceException?.let {
                        runOnUiThread {
                            LoadDialog.dismiss(this@AudioAuthActivity)
                            Toast.makeText(this@AudioAuthActivity, "服务异常", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
            })
    }

    /**
     * Deletes the object under objectKey. Only on success does it restore the recording controls,
     * reset the timer label and clear mp3Str, so submission is blocked again; objectKey itself is
     * left unchanged.
     */
    private fun delFile() {
        var deleteRequest = DeleteObjectRequest("example-bucket", objectKey)
        Constant.oss.asyncDeleteObject(deleteRequest, object : OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> {
            override fun onSuccess(request: DeleteObjectRequest, result: DeleteObjectResult) {
                runOnUiThread {
                    mRlPlay.visibility = View.GONE
                    mLlcTime.visibility = View.VISIBLE
                    mTvAudioTime.text = "00:00"
                    mLlcMIC.visibility = View.VISIBLE
                    mTvTips.visibility = View.VISIBLE
                    mp3Str = "";
                }
            }

            override fun onFailure(
                request: DeleteObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                // On failure the recording stays displayed and usable, and the errors are only
                // logged.
                clientExcepion?.printStackTrace()
                // 请求异常
                serviceException?.let {
                    Log.e("ErrorCode", serviceException.errorCode)
                    Log.e("RequestId", serviceException.requestId)
                    Log.e("HostId", serviceException.hostId)
                    Log.e("RawMessage", serviceException.rawMessage)
                }
            }

        })
    }

    /**
     * A grant creates mFilePath under external storage if it is missing and opens the camera
     * through RxPhotoTool, whose result returns in onActivityResult. The denial branches match
     * checkPermission, except that the settings page returns under CAMERA_REQUEST_CODE.
     */
    private fun checkCameraPermission() {
        RxPermissions(this)
            .requestEach(
                Manifest.permission.CAMERA
            )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        mFilePath = Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                        val dir = File(mFilePath)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }

                        RxPhotoTool.openCameraImage(this@AudioAuthActivity)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        val dialog = NormalDialog(this@AudioAuthActivity);
                        dialog.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("好的")
                            .show()
                        dialog.setOnBtnClickL(object : OnBtnClickL{
                            override fun onBtnClick() {
                                dialog.dismiss();
                            }
                        })
                    } else {
                        val dialog = NormalDialog(this@AudioAuthActivity);
                        dialog.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限~")
                            .btnNum(1)
                            .title(getString(R.string.app_name))
                            .btnText("确定")
                            .show()
                        dialog.setOnBtnClickL(object : OnBtnClickL{
                            override fun onBtnClick() {
                                //跳转到应用程序详情页
                                val uri = Uri.parse("package:$packageName")
                                val intents = Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    uri
                                )
                                startActivityForResult(intents, CAMERA_REQUEST_CODE);
                                dialog.dismiss();
                            }
                        })
                    }
                }
            })
    }



    /**
     * Set from needAuthImg == 1 when the auth code arrives. Until then it stays false and no photo
     * is required.
     */
    private var isNeedImg = false;

    /**
     * Starts uCrop with a square 1:1 crop capped at 1000x1000 pixels and writes the result to
     * cacheDir as a JPEG named from the current time in yyyyMMdd_HHmmss form. The result returns
     * under UCrop.REQUEST_CROP, and source must be non-null because of the !!.
     */
    private fun initUCrop(source: Uri?) {
        val calendar = Calendar.getInstance()
        val date = Date(calendar.timeInMillis)
        val sdf: SimpleDateFormat = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.CHINA
        )
        val datetime: String = sdf.format(date)
        val destinationUri = Uri.fromFile(File(cacheDir, "$datetime.jpeg"))
        val options = UCrop.Options()
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
        options.setToolbarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setStatusBarColor(ActivityCompat.getColor(this, R.color.colorPrimary))
        options.setMaxScaleMultiplier(5f)
        options.setImageToCropBoundsAnimDuration(666)
        UCrop.of(source!!, destinationUri)
                .withAspectRatio(1.0f, 1.0f)
                .withMaxResultSize(1000, 1000) // 最大的裁剪结果尺寸
                .withOptions(options)
                .start(this@AudioAuthActivity)
    }

    private var mImagePath: String = "";
    override fun dataObserver() {
        // The token is passed to initOssData on a new thread, started afresh for each emission, so
        // that work stays off the main thread.
        mViewModel.mOssTokenData.observe(this, Observer {
            it?.let {
                Thread(Runnable {
                    run {
                        this.initOssData(it.data as OssTokenBean)
                    }
                }).start()
            }
        })
        mViewModel.mAuthCodeData.observe(this, Observer {
            it?.let {
                val data = it.data as AudioAuthCodeRsp?
                data?.let {
                    isNeedImg = data.needAuthImg == 1;
                    // Kotlin's split("") gives a leading empty string, one entry per character and
                    // a trailing empty string, so indices 1 to 6 are the first six characters. For
                    // 123456 the list is "", "1" through "6", "". The code needs at least six
                    // characters, or numArr[6] throws.
                    val numArr = data.code.toString().split("")
                    mTvNum1.text = numArr[1];
                    mTvNum2.text = numArr[2];
                    mTvNum3.text = numArr[3];
                    mTvNum4.text = numArr[4];
                    mTvNum5.text = numArr[5];
                    mTvNum6.text = numArr[6];
                }

            }
        })


        // On successful submission this sets iAuthentication to 3, posts an empty string to the
        // auth_succ LiveDataBus channel so that its observers are notified, and closes the screen.
        mViewModel.mAuthUserData.observe(this, Observer {
            it?.let {
                Toast.makeText(this, "提交成功，等待审核", Toast.LENGTH_SHORT).show()
                iAuthentication = 3
                val with = LiveDataBus.get().with("auth_succ")
                with.value = ""
                finish()
            }
        })
    }

}
