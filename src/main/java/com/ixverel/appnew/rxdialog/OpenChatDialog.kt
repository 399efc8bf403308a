/*
 * A dialog fragment that collects a text introduction, a recorded voice clip and a price built
 * from three input fields, then hands them to a YesNoCallback. Holding the recording area starts
 * the shared RecordManager (after a runtime permission request on Android M and later), and
 * releasing it stops recording. The recorder's result listener rejects clips under three seconds
 * and uploads the rest to object storage, and on success mp3Str becomes the remote address used by
 * the play area and the open button. InitEvent registers this fragment as the recorder's state,
 * sound-size and result listener, onDestroy clears them, and isStopAudio, driven by recorder state
 * changes, gates the elapsed-time display.
 */
package com.ixverel.appnew.rxdialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutCompat
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.WebViewActivity
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.common.RxTimerUtil
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.utils.FileUtil
import com.ixverel.appnew.common.utils.MediaPlayerUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.interfaces.MediaPlayerListener
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

class OpenChatDialog: DialogFragment(), RecordStateListener, RecordSoundSizeListener, RecordResultListener {

    /**
     * Assigned only by the newInstance methods; both onOpenChat and onCancel are delivered through
     * it.
     */
    private lateinit var yesNoCallback: YesNoCallback
    private var rootView: View? = null

    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1001
    /**
     * Last sound level kept by onSoundSize, replaced only when a new report differs from it by 5
     * or more.
     */
    private var lastSoundSize = 0
    /**
     * Wall-clock milliseconds at the start of recording; each timer tick subtracts it from the
     * current time to get the elapsed time.
     */
    var mStartTime = 0L
    /**
     * Empty until a clip exists. It holds the "voice" argument, or the uploaded file's remote
     * address after a successful upload, and while it is empty the open button refuses to proceed
     * and the play area does nothing.
     */
    var mp3Str = ""
    /**
     * True whenever the recorder is not recording; timer ticks leave the length label unchanged
     * while it is set.
     */
    var isStopAudio = true

    lateinit var mBtnOpenChat: Button
    lateinit var mIvClose: ImageView
    lateinit var mIvSpeak: ImageView
    lateinit var mIvPlayPic: ImageView
    lateinit var mLlcRecording: LinearLayoutCompat
    lateinit var mLlcPlay: LinearLayoutCompat
    lateinit var mEtIntroduce: EditText
    lateinit var mEtHundredsUnit: EditText
    lateinit var mEtTenUnit: EditText
    lateinit var mEtTheUnit: EditText
    lateinit var mTvAgreement: TextView
    lateinit var mTvTips: TextView
    lateinit var mTvVoiceLength: TextView

    /**
     * Builds a fresh fragment with no arguments, so initView skips its prefill branch and every
     * field starts empty.
     */
    fun newInstance(callback: YesNoCallback): OpenChatDialog {
        val dialogFragment = OpenChatDialog()
        dialogFragment.yesNoCallback = callback
        return dialogFragment
    }

    /**
     * Prefills an edit session. "coin" and "voice_second" are stored, but initView reads only
     * "description" and "voice".
     */
    fun newInstance(coin: String, description: String, voice: String, voice_second: String, callback: YesNoCallback): OpenChatDialog {
        val dialogFragment = OpenChatDialog()
        val args = Bundle()
        args.putString("coin", coin)
        args.putString("description", description)
        args.putString("voice", voice)
        args.putString("voice_second", voice_second)
        dialogFragment.yesNoCallback = callback
        dialogFragment.arguments = args
        return dialogFragment
    }

    /**
     * The window spans the full width and is centred. The dismiss listener reports onCancel on
     * every dismissal, including the one after onOpenChat.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.up_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //去除标题头
        dialog.setCanceledOnTouchOutside(true)
        val win = dialog.window

        val params = win.attributes

        params.gravity = Gravity.CENTER

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        win.attributes = params
        isCancelable = false
        dialog.setOnDismissListener { yesNoCallback.onCancel() }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept in rootView across view recreations. On reuse it is detached
        // from its old parent, and the views are not looked up again nor the listeners set again.
        if (rootView != null) {
            // 缓存的rootView需要从parent删除，
            // 要不然会发生这个rootview已经有parent的错误。
            (rootView?.parent as ViewGroup).removeView(rootView)

        } else {
            // 首次创建layout
            rootView = inflater.inflate(R.layout.dialog_open_chat, container, false)
            rootView?.let { initView(it) }
            InitEvent()
        }

        return rootView
    }

    private fun initView(rootView: View) {
        mIvClose = rootView.findViewById(R.id.mIvClose)
        mLlcRecording = rootView.findViewById(R.id.mLlcRecording)
        mLlcPlay = rootView.findViewById(R.id.mLlcPlay)
        mEtIntroduce = rootView.findViewById(R.id.mEtIntroduce)
        mTvTips = rootView.findViewById(R.id.mTvTips)
        mIvSpeak = rootView.findViewById(R.id.mIvSpeak)
        mTvVoiceLength = rootView.findViewById(R.id.mTvVoiceLength)
        mIvPlayPic = rootView.findViewById(R.id.mIvPlayPic)
        mEtHundredsUnit = rootView.findViewById(R.id.mEtHundredsUnit)
        mEtTenUnit = rootView.findViewById(R.id.mEtTenUnit)
        mEtTheUnit = rootView.findViewById(R.id.mEtTheUnit)
        mTvAgreement = rootView.findViewById(R.id.mTvAgreement)
        mBtnOpenChat = rootView.findViewById(R.id.mBtnOpenChat)

        // Present only when the second newInstance was used. The play area is shown even for an
        // empty voice value, which then reads 0". Duration is in milliseconds, so 4500 becomes 4".
        arguments?.apply {
            mEtIntroduce.setText(getString("description"))
            mp3Str = getString("voice")
            mLlcPlay.visibility = View.VISIBLE
            if (mp3Str.isNotEmpty()) {
                mTvVoiceLength.text = "${FileUtil.getDuration(mp3Str) / 1000}\""
            } else {
                mTvVoiceLength.text = "0\""
            }
        }

    }

    fun InitEvent() {
        // Sets the shared recorder to MP3 output in a directory under external storage, then
        // points all three of its callbacks at this instance.
        RecordManager.getInstance().init(BaseApplication.context, true)
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        val recordDir = String.format(
            Locale.getDefault(), "%s/Record/com.seeking/",
            Environment.getExternalStorageDirectory().absolutePath
        )
        RecordManager.getInstance().changeRecordDir(recordDir)
        RecordManager.getInstance().setRecordStateListener(this)
        RecordManager.getInstance().setRecordSoundSizeListener(this)
        RecordManager.getInstance().setRecordResultListener(this)
        // Returning true consumes every event, so the UP or CANCEL that stops recording reaches
        // this listener. On M and later, DOWN starts recording only after the asynchronous
        // permission grant, while UP stops the recorder in every case.
        mLlcRecording.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission()
                } else {
                    startRecord()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    RecordManager.getInstance().stop()
                }
            }
            true
        }

        // Stops any playback in progress, then plays mp3Str, showing the play indicator until
        // completion or error.
        mLlcPlay.setOnClickListener {
            if (mp3Str.isNotEmpty()) {
                MediaPlayerUtils.getInstance().stop()
                mIvPlayPic.visibility = View.VISIBLE
                MediaPlayerUtils.getInstance().start(mp3Str, object : MediaPlayerListener {
                    override fun onCompletion() {
                        mIvPlayPic.visibility = View.GONE
                    }

                    override fun onError() {
                        mIvPlayPic.visibility = View.GONE
                    }
                })
            }
        }

        // A clip and a valid price are both required. The length sent is the clip duration in
        // whole seconds.
        mBtnOpenChat.setOnClickListener {
            if (mp3Str.isEmpty()) {
                toast("请录入语音")
                return@setOnClickListener
            }
            // getPrice has already shown the reason when it returns an empty string
            val price = getPrice()
            if (price.isEmpty()) return@setOnClickListener
            yesNoCallback.onOpenChat(it, mEtIntroduce.text.toString(), mp3Str, price.toInt(), FileUtil.getDuration(mp3Str) / 1000)
            dismissAllowingStateLoss()
        }

        mIvClose.setOnClickListener {
            dismissAllowingStateLoss()
            yesNoCallback.onCancel()
        }

        // Opens the agreement page in WebViewActivity, only while the fragment is attached to an
        // activity.
        mTvAgreement.setOnClickListener {
            activity?.apply {
                startActivity<WebViewActivity>("title" to "开麦协议", "url" to "http://api.app-host.example/tq_voice_xieyi.html")
            }
        }

        //录入金额
        mEtTenUnit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mEtTenUnit.setText("")
            }
        }
        mEtTheUnit.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                mEtTheUnit.setText("")
            }
        }

    }

    /**
     * After the recorder starts, a 1000 ms interval timer shows the elapsed time as mm:ss, so 65
     * seconds in reads "01:05".
     */
    fun startRecord() {
        try {
            RecordManager.getInstance().start()
            mStartTime = System.currentTimeMillis()
            isStopAudio = false
            //设置计时器
            RxTimerUtil.interval(1000, object : RxTimerUtil.IRxNext {
                override fun doNext(number: Long) {
                    if (!isStopAudio) {
                        mTvVoiceLength.text = timeFormat(System.currentTimeMillis() - mStartTime)
                    }
                }

            })
        } catch (e: Error) {
            toast("录制失败，请重试.....")
        }

    }

    /**
     * requestEachCombined emits one result for both permissions, granted only if both are. If a
     * denial may still be asked about again, a notice is shown. If it is final, the button opens
     * this app's settings page, and onActivityResult re-runs this check on return.
     */
    private fun checkPermission() {
        RxPermissions(this)
            .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
            .subscribe { permission ->
                if (permission.granted) {
                    startRecord()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    val dialog = NormalDialog(activity)
                    dialog.content("您之前拒绝授权，您需要在下个弹窗中同意我们使用权限~")
                        .btnNum(1)
                        .title(getString(R.string.app_name))
                        .btnText("好的")
                        .show()
                    dialog.setOnBtnClickL(OnBtnClickL {
                        dialog.dismiss()
                    })
                } else {
                    val dialog = NormalDialog(activity)
                    dialog.content("您之前拒绝授权，并勾选了不再询问，您需要应用设置修改应用程序权限")
                        .btnNum(1)
                        .title(getString(R.string.app_name))
                        .btnText("确定")
                        .show()

                    dialog.setOnBtnClickL(OnBtnClickL {
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity?.getPackageName())
                        )
                        startActivityForResult(intent, WRITE_EXTERNAL_STORAGE_REQUEST_CODE)
                        dialog.cancel()
                    })
                }

            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checking after the settings page starts recording at once if both permissions are now
        // granted.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            checkPermission()
        }
    }


    /**
     * Durations are cut to whole seconds before the check, so a 2900 ms clip counts as 2 and is
     * rejected, while 3000 ms passes. The loading dialog shown here is dismissed by the upload
     * callbacks.
     */
    override fun onResult(file: File) {
        if (FileUtil.getDuration(file.absolutePath) / 1000 < 3) {
            toast(resources.getString(R.string.voice_not_less_than_three_seconds))
            return
        }
        LoadDialog.show(context)
        uploadFile(file.absolutePath)
    }

    private fun uploadFile(filePath: String) {
        // The key is "audio/", then TimeUtils.getCurrentTime(), a slash, the current milliseconds,
        // and the file's extension taken from its last dot, such as ".mp3".
        val objectKey = "audio/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + filePath.substring(
            filePath.lastIndexOf("."),
            filePath.length
        )

        val putObjectRequest = PutObjectRequest("example-bucket", objectKey, filePath)

        // Both callbacks switch to the UI thread with runOnUiThread before touching views or the
        // loading dialog.
        Constant.oss.asyncPutObject(putObjectRequest,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // Nothing is updated if the fragment has no activity or the activity is
                    // finishing.
                    val act = activity ?: return
                    if (act.isFinishing) return
                    Log.d("ly", "url = http://media.app-host.example/${request.objectKey}")
                    // From here on, playback, the length label and onOpenChat use the remote
                    // address instead of the local file.
                    mp3Str = "http://media.app-host.example/${request.objectKey}"
                    act.runOnUiThread {
                        LoadDialog.dismiss(this@OpenChatDialog.context)
                        mLlcPlay.visibility = View.VISIBLE
                        mTvVoiceLength.text = "${FileUtil.getDuration(mp3Str) / 1000}\""
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // Either exception may be null. Each non-null one dismisses the loading dialog
                    // and shows its own message.
                    val act = activity ?: return
                    act.runOnUiThread {
                        // 请求异常
                        clientException?.apply {
                            LoadDialog.dismiss(activity)
                            toast(getString(R.string.check_net))
                            //本地异常如网络异常等
                            printStackTrace()
                        }

                        serviceException?.apply {
                            // 服务异常
                            LoadDialog.dismiss(activity)
                            toast("服务异常")
                        }
                    }
                }
            })
    }

    /**
     * RECORDING switches the hold area to its release-to-finish style, and FINISH restores the
     * hold-to-talk style. IDLE, STOP and PAUSE only stop the timer from updating the label.
     */
    override fun onStateChange(state: RecordHelper.RecordState?) {
        state?.apply {
            when (state) {
                RecordHelper.RecordState.IDLE -> {
                    isStopAudio = true
                }
                RecordHelper.RecordState.RECORDING -> {
                    Log.d("ly", "录音中")
                    mTvTips.text = "松开手指结束说话"
                    mLlcRecording.setBackgroundResource(R.drawable.btn_gold_bg_444444)
                    mIvSpeak.setImageResource(R.mipmap.icon_openchat_speak)
                    mTvTips.setTextColor(activity!!.resources.getColor(R.color.text_272727))
                }
                RecordHelper.RecordState.FINISH -> {
                    Log.d("ly", "录音结束")
                    mTvTips.text = "按住说话"
                    mTvTips.setTextColor(activity!!.resources.getColor(R.color.text_999999))
                    mLlcRecording.setBackgroundResource(R.drawable.btn_black_bg_444444)
                    mIvSpeak.setImageResource(R.mipmap.icon_speak)
                    isStopAudio = true
                }
                RecordHelper.RecordState.STOP -> {
                    Log.d("ly", "停止")
                    isStopAudio = true
                }
                RecordHelper.RecordState.PAUSE -> {
                    isStopAudio = true
                }
                else -> {
                }
            }
        }
    }

    override fun onError(error: String) {
    }

    /**
     * Small changes are ignored. From a stored 40, a report of 43 is dropped and 46 is stored.
     */
    override fun onSoundSize(soundSize: Int) {
        if (abs(soundSize - lastSoundSize) < 5) return
        lastSoundSize = soundSize
    }

    /**
     * Sets the dialog width to the display width in pixels and keeps the window's current height.
     */
    override fun onStart() {
        super.onStart()
        var metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics);
        dialog!!.getWindow().setLayout(metrics.widthPixels, dialog!!.getWindow().getAttributes().height);
    }

    /**
     * Detaches this fragment from the shared recorder so later recorder events do not reach a
     * destroyed fragment.
     */
    override fun onDestroy() {
        RecordManager.getInstance().setRecordStateListener(null)
        RecordManager.getInstance().setRecordSoundSizeListener(null)
        RecordManager.getInstance().setRecordResultListener(null)
        super.onDestroy()
    }

    /**
     * Formats elapsed milliseconds as minutes and seconds, so 65000 ms gives "01:05".
     */
    private fun timeFormat(dateTime: Long): String {
        // UTC keeps the local offset out of the elapsed time. "mm" is the minute within an hour,
        // so 3,660,000 ms formats as "01:00".
        val format = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        return format.format(Date(dateTime))
    }

    /**
     * onOpenChat receives the clicked view, the introduction text, the voice address, the price
     * and the clip length in seconds.
     */
    interface YesNoCallback {
        fun onOpenChat(view: View, introduce: String, audioUrl: String, price: Int, length: Int)
        fun onCancel()
    }

    /**
     * All three fields must be non-empty, and all three "0" is rejected; an empty return means a
     * message has already been shown. Leading zero fields are dropped, so "0","5","0" gives "50",
     * "0","0","7" gives "7", and "1","0","0" gives "100".
     */
    private fun getPrice(): String {
        val mHundredsDigit = mEtHundredsUnit.text.toString().trim()
        val mTensDigit = mEtTenUnit.text.toString().trim()
        val mSingleDigit = mEtTheUnit.text.toString().trim()
        if (mHundredsDigit.isEmpty() || mTensDigit.isEmpty() || mSingleDigit.isEmpty()) {
            toast(resources.getString(R.string.input_open_price))
            return ""
        }
        return if (mHundredsDigit == "0" && mTensDigit == "0" && mSingleDigit == "0") {
            toast(resources.getString(R.string.open_price_can_not_0))
            ""
        } else if (mHundredsDigit == "0" && mTensDigit == "0") {
            mSingleDigit
        } else if (mHundredsDigit == "0") {
            "$mTensDigit$mSingleDigit"
        } else {
            "$mHundredsDigit$mTensDigit$mSingleDigit"
        }
    }


}
