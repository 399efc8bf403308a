/*
 * Hosts the app's main screen: a bottom bar swaps lazily built fragments in one container, while
 * the activity also drives location reporting, voice-call billing, automatic private messages and
 * a face-photo upload. initView sets up the Rong IM SDK, location and permissions, then fires the
 * first view-model requests. dataObserver reacts to the LiveData results; for example, it builds
 * the OSS client that uploadFile needs once the token arrives. During a call, onCallConnected
 * records callid and starts a per-minute timer whose network checks can hang up that call;
 * onCallDisconnected and onDestroy stop the timers. Several java.util.Timer tasks share the
 * activity's fields and run off the main thread, so their network results are observed on the main
 * thread before touching the UI.
 */
package com.ixverel.appnew.home

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.TextBadgeItem
import com.baidu.location.BDLocation
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.GpsUtil
import com.ixverel.appnew.common.LocationService
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.PackageUtils
import com.ixverel.appnew.common.utils.RealPathFromUriUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.common.utils.UpdateManager
import com.ixverel.appnew.home.fragment.CommunityFragment
import com.ixverel.appnew.home.fragment.HomeFragment
import com.ixverel.appnew.home.fragment.HuoYueFragment
import com.ixverel.appnew.home.fragment.MineFragment
import com.ixverel.appnew.home.fragment.NewMessageFragment
import com.ixverel.appnew.home.fragment.VoiceFragment
import com.ixverel.appnew.home.model.HomeViewModel
import com.ixverel.appnew.http.RetrofitFactory
import com.ixverel.appnew.http.net.ApiService
import com.ixverel.appnew.interfaces.MyLocationListener
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.mine.ui.RealAuthctivity
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.BuyCoinDialog
import com.ixverel.appnew.rxdialog.MessageTipsDialog
import com.ixverel.appnew.rxdialog.OneButtonDialog
import com.ixverel.appnew.rxdialog.PermissionTipsDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.rong.callkit.RongCallProxy
import io.rong.calllib.IRongCallListener
import io.rong.calllib.RongCallClient
import io.rong.calllib.RongCallCommon
import io.rong.calllib.RongCallSession
import io.rong.imkit.RongIM
import io.rong.imkit.manager.IUnReadMessageObserver
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

import java.io.File
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class HomeActivity : LifecycleActivity<HomeViewModel>(), MyLocationListener, IRongCallListener {
    lateinit var mBottomNavigationItem: BottomNavigationItem
    private lateinit var mCurrent: Fragment
    lateinit var mTextBadgeItem: TextBadgeItem
    var hasLocationPermission = false
    /**
     * Time of the last jump to app settings in checkPermissionCamera; a new jump needs more than
     * 500 ms since then.
     */
    private var goSettingTime = 0L
    /**
     * Stays true until the first successful location submit, which then starts the 10-minute
     * location timer once.
     */
    var isFirset = true
    /**
     * timer and task drive call billing; ManStartTimer creates them lazily and stopTimer cancels
     * and nulls them, so the next call builds fresh ones.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null
    /**
     * Id of the connected call; set in onCallConnected and used by every hang-up path, and an
     * empty value makes onDestroy skip the hang-up.
     */
    private var callid: String = ""
    /**
     * Persisted flag, 1 until the first launch that reaches initView, where it is set to 0.
     */
    private var isFirst: Int by Preference("push_key", 1) //是否第一次登录
    /**
     * Persisted phone number, sent with the uploaded face photo to checkLive.
     */
    private var mTel: String by Preference("phone", "")
    var isNotShowDialog = true
    var locService: LocationService? = null
    /**
     * Timer for repeated location requests, created by LoacationTimer and cleared by stopLocTimer.
     */
    private var locTimer: Timer? = null
    private var locTask: TimerTask? = null
    /**
     * mImagePath holds the compressed photo path that uploadPic uploads; on compression error it
     * falls back to the camera path.
     */
    private var mFilePath: String = ""
    private var mImagePath: String = ""
    private var updateUserInfoTimer: Timer? = null
    private var updateUserInfoTask: TimerTask? = null
    /**
     * Set true when the 5-minute refresh is scheduled and false after the refresh task runs.
     */
    private var updateUserInfoTimerIsRunning: Boolean = false //需要更新数据的定时器是否开启
    //bottom tab
    private val COURSE = 1
    private val VOICE = 2
    private val MESSAGE = 3
    private val MINE = 4
    /**
     * Position selected first on the bottom bar; 0 maps to mHomeFragment in switchFragment.
     */
    private var HOME = 0

    /**
     * Fragments are created on first use, so a tab never opened builds nothing; the same instance
     * is reused on every switch.
     */
    private val mHomeFragment: HomeFragment by lazy { HomeFragment() }
    private val mCommunityFragment: CommunityFragment by lazy { CommunityFragment() }
    private val mHuoYueFragment: HuoYueFragment by lazy { HuoYueFragment() }
    private val mVoiceFragment: VoiceFragment by lazy { VoiceFragment() }
    private val mMessageFragment: NewMessageFragment by lazy { NewMessageFragment() }
    private val mMineFragment: MineFragment by lazy { MineFragment() }
    private val mFragmentManager: FragmentManager by lazy { supportFragmentManager }
    /**
     * Request code checked in onActivityResult; a result for it re-runs the location permission
     * request.
     */
    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE =  1001
    /**
     * Each observer is registered with the activity as owner, so callbacks arrive on the main
     * thread and stop when the activity is destroyed.
     */
    override fun dataObserver() {
        with(mViewModel) {
            //自动私信配置
            mAutoSendMessageData.observe(this@HomeActivity, Observer { })
            //更新当前提交坐标
            mSubmitPointData.observe(this@HomeActivity, Observer { })
            //更新个人应用信息
            mUserInfoData.observe(this@HomeActivity, HomeActivityDataObserver3)

            // Accept result: anything other than data.status 1, including null data, hangs up the
            // current call and shows the server message.
            mAcceptData.observe(this@HomeActivity, Observer { response ->
                if (null != response) {
                    if(null != response.data && response.data!!.status == 1) {
                    }else {
                        RongCallClient.getInstance().hangUpCall(callid)
                        Toast.makeText(this@HomeActivity, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
            })

            // Typed counterpart of submitVoiceRecordNew: status 1 keeps the call, -2 stops
            // billing, hangs up and offers to buy coins, and any other value stops billing, hangs
            // up and shows the message.
            mSubmitVoiceRecordData.observe(this@HomeActivity, Observer { response ->
                if (null != response) {
                    Logger.e("=============扣费=================")
                    if(null != response.data && response.data!!.status == 1) {
                    }else {
                        stopTimer()
                        RongCallClient.getInstance().hangUpCall(callid)
                        if(null != response.data && response.data!!.status == -2){
                            showBuyCoinDialog()
                        }else {
                            Toast.makeText(this@HomeActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })

            mUpdateAppData.observe(this@HomeActivity , Observer { response ->

                response?.let {
                    it?.apply {
                        //判断当前版本号
                        if (data != null && data!!.version > PackageUtils.getVersionCode(this@HomeActivity)) {
                            UpdateManager(this@HomeActivity).showUpdateDialog(data!!.version_name,data!!.content,data!!.apk_url,1)
                        }
                    }
                }
            })
            mAutoSendMessageConfig.observe(this@HomeActivity, Observer { response ->
                response?.run {
                    data?.apply {
                        // Replaces the shared auto-message settings; with send_switch 1 a
                        // TimeCount of register_delay seconds starts the send chain, e.g.
                        // register_delay 30 gives a 30000 ms countdown.
                        Constant.CONTENT.clear()  //清空上一次的内容
                        Constant.CONTENT = autoSendMessageInfo.content
                        Constant.REGISTER_DELAY = autoSendMessageInfo.register_delay
                        Constant.SEND_SWITCH = autoSendMessageInfo.send_switch
                        Constant.SEND_INTERVAL = autoSendMessageInfo.send_interval
                        if (Constant.SEND_SWITCH == 1) { //需要发私信
                            TimeCount(Constant.REGISTER_DELAY * 1000L, 1000L).start()
                        }
                    }
                }
            })
            mMineData.observe(this@HomeActivity, Observer { response ->
                response?.run {
                    data?.apply {
                        // Copies account flags into the activity's state and stamps the refresh
                        // time; UPDATE_TAG -1 marks that a user-data fetch has completed.
                        iIsVip = userInfo.is_vip
                        iAuthentication = userInfo.authentication
                        iFaceAuthentication = userInfo.face_authentication
                        mUpdateUserInfoTime = TimeRender.getDateTimeFromMillisecondNotHour(System.currentTimeMillis())

                        Constant.UPDATE_TAG = -1
                        // With face_authentication 0 and iSex 2 the home fragment shows its
                        // face-auth dialog; mCheckLiveData later dismisses it.
                        if (iFaceAuthentication == 0 && iSex == 2) {  //女性用户并未进行过人脸识别
                            mHomeFragment.showFaceAuthChangeDeviceDialog()
                        }
                        Log.i("homelog", " HomeActivity mViewModel.mMineData observe data userInfo："+userInfo)
                    }
                }
            })

            mOssTokenData.observe(this@HomeActivity, Observer { response ->
                response?.run {
                    data?.run {
                        // Builds the OSS client from the temporary STS credentials; until this
                        // runs, uploadFile stops at its null check.
                        oss = OSSClient(applicationContext, end_point,
                            OSSStsTokenCredentialProvider(access_key_id, access_key_secret, sts_token))
                    }
                }
            })

            //图片上传审核
            mCheckLiveData.observe(this@HomeActivity, Observer { response ->
                response?.let {
                    Logger.i("mCheckLiveData observe  " + response)
                    Toast.makeText(this@HomeActivity, response.message, Toast.LENGTH_SHORT).show()
                    // Only live 1 marks face authentication done and closes the dialog; the
                    // response is expected to carry data.
                    if (response.data!!.live == 1) {  //面像识别成功
                        iFaceAuthentication = 1
                        mHomeFragment.faceAuthChangeDeviceDialogDismiss()
                    }
                }
            })
        }
    }
    /**
     * Charges one minute of a call. The raw body is parsed by hand: outer status "1" means the
     * request was handled, then the data field is parsed again as its own JSON object. Inner "1"
     * lets the call continue, "-2" stops billing, hangs up and opens the buy-coin dialog, and
     * other values hang up with the server message. Any error hangs up too. It is called from the
     * billing timer thread, and observeOn moves the result to the main thread for dialogs and
     * toasts.
     */
    fun submitVoiceRecordNew() { //扣费
        RetrofitFactory.getInstance().create(ApiService::class.java)
            .submitVoiceRecordNew(callid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResponseBody>{
                val jsonObject = JSONObject(it.string())
                // An outer status other than "1" leaves the call and timer untouched.
                if(jsonObject.getString("status") == "1") {
                    val jsonDatas = JSONObject(jsonObject.getString("data")!!)
                    if(jsonDatas.getString("status") == "1") {
                    }else {
                        stopTimer()
                        RongCallClient.getInstance().hangUpCall(callid)
                        if(jsonDatas.getString("status") == "-2"){
                            showBuyCoinDialog()
                        }else {
                            Toast.makeText(this@HomeActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            },Consumer { t: Throwable? ->
                RongCallClient.getInstance().hangUpCall(callid)
                t!!.printStackTrace()})
    }

    /**
     * Check run each minute by the billing timer when iSex is not 1. Only inner status "-1" stops
     * the timer and ends the call; any other status keeps it. A network error hangs up.
     */
    fun sureVoiceOrderCost() { //二次确定挂断
        RetrofitFactory.getInstance().create(ApiService::class.java)
            .sureVoiceOrderCost(callid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResponseBody>{
                val jsonObject = JSONObject(it.string())
                if(jsonObject.getString("status") == "1") {
                    val jsonDatas = JSONObject(jsonObject.getString("data")!!)
                    if(jsonDatas.getString("status") == "-1") { //挂断
                        stopTimer()
                        RongCallClient.getInstance().hangUpCall(callid)
                    }
                }
            },Consumer { t: Throwable? ->
                RongCallClient.getInstance().hangUpCall(callid)
                t!!.printStackTrace()})
    }

    /**
     * Reports that the connected call was accepted. It hangs up callid rather than call_id, so
     * onCallConnected stores callid before calling this, making the two equal. An inner status
     * other than "1" ends the call with the server message.
     */
    fun acceptNew(master_user_id: String , call_id: String) {
        RetrofitFactory.getInstance().create(ApiService::class.java)
                .acceptNew(master_user_id, call_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBody>{
                    val jsonObject = JSONObject(it.string())
                    if(jsonObject.getString("status") == "1") {
                        val jsonDatas = JSONObject(jsonObject.getString("data")!!)
                        if(jsonDatas.getString("status") != "1") {
                            RongCallClient.getInstance().hangUpCall(callid)
                            Toast.makeText(this@HomeActivity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                        }
                    }
                },Consumer { t: Throwable? ->
                    RongCallClient.getInstance().hangUpCall(callid)
                    t!!.printStackTrace()})
    }

    override fun getLayoutId(): Int = R.layout.activity_home

    override fun initView() {

        val app = BaseApplication.context as BaseApplication
        // The IM SDK is initialised before the base view setup runs.
        app.initRongIM() //初始化融云sdk
        super.initView()
        locService = BaseApplication.locationService
        locService?.setLocationListener(this@HomeActivity)
        showSuccess()
        loadService.showSuccess()
        // The badge item is built before initNavigationBar attaches it to the message tab.
        mTextBadgeItem = TextBadgeItem()
        mTextBadgeItem.apply {
            setBackgroundColor("#ff0000")
                .setGravity(Gravity.TOP or Gravity.RIGHT)
                .setTextColor("#ffffff")
                .hide()
        }
        // Above API 23 the current grants are read directly; at or below it, RxPermissions
        // requests them.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Each flag is true when that permission is denied, so location starts only when
            // neither is denied; otherwise nothing is requested here.
            val hasCoarsePermission = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
            val hasFinePermission = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED

            if(!hasCoarsePermission && !hasFinePermission) {
                hasLocationPermission = true
                startLocation()
            }
        }else{
            checkPermission()
        }


        initNavigationBar()
        val conversationTypes = arrayOf(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM)
        // Counts unread private and system conversations for the message-tab badge; onDestroy
        // removes the observer.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, *conversationTypes)
        setDefaultFragment()

        Constant.mToken = sToken
        this.setUserInfoProvider()
        Logger.i("==========后台弹出============="+PackageUtils.canBackgroundStart(this))
        Logger.i("===设备型号==="+PackageUtils.getBuildBrandModel())
        // For iSex 1 right after registration, the auto-message config is fetched once; clearing
        // Constant.register keeps a later initView from fetching again.
        if (iSex == 1 && Constant.register) {
            Constant.register = false
            mViewModel.autoSendMessageConfig()
        }
        //开启通知
        if(isFirst == 1){
            // Cleared before the async call, so a failed removal of quiet hours is not retried on
            // later launches; iIsPush becomes 1 only on success.
            isFirst = 0
            RongIMClient.getInstance().removeNotificationQuietHours(object : RongIMClient.OperationCallback() {
                override fun onSuccess() {
                    iIsPush = 1
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {

                }
            })
        }
        // Arriving with come_in_home_from 10 while TI_YAN is 1 shows the registration tips and
        // delays the user-data fetch by 60000 ms. UPDATE_TAG goes to 0 now, 1 when the delayed
        // fetch starts, and -1 when mMineData arrives. Other arrivals fetch at once.
        if(intent.getIntExtra("come_in_home_from" , 0) == 10 && Constant.TI_YAN == 1){
            showRegisterMessageTips()
            //注册1分钟后更新用户信息
            Handler().postDelayed({
                val liveData: MutableLiveData<Any> = LiveDataBus.get().with("registered_update_user_msg")
                liveData.value = "update"
                Constant.UPDATE_TAG = 1
                mViewModel.getMineData()
                Logger.i("homelog postDelayed update user info")
            }, 60000)
            Constant.UPDATE_TAG = 0
        }else {
            mViewModel.getMineData()
            Logger.i("abcdef else getMineData")
        }
        // Requests the OSS token that mOssTokenData turns into the upload client.
        mViewModel.getOssTokenData()
    }
    private fun showRegisterMessageTips(){
        val newUserRegisterTipsDialog = MessageTipsDialog()
        newUserRegisterTipsDialog.setContent(getString(R.string.new_user_register_tips_msg))
        newUserRegisterTipsDialog.setCallback(HomeActivityShowRegisterMessageTips1())
        newUserRegisterTipsDialog.show(supportFragmentManager, "new_user_register_tips_msg")
    }
    /**
     * Starts the location SDK only when GPS is on; otherwise prompts to enable it. Either way, the
     * home data refresh is scheduled 2 s later.
     */
    private fun startLocation(){
        if (GpsUtil.isOPen(this)) {
            locService?.requestLocation()
            locService?.start()// 定位SDK
        } else {
            openGPS()
        }
        postDelayed()
    }
    private fun openGPS() {
        AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("您的gps未打开，需要通过您的地理位置信息为您推荐附近的人")
            .setCancelable(false)
            .setPositiveButton("去打开gps", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    // Returning from settings lands in onActivityResult with 887, which calls
                    // startLocation again and re-checks GPS.
                    startActivityForResult(intent, 887) //此为设置完成后返回到获取界面
                    dialog?.dismiss()
                }
            })
            .show()
    }

    override fun onResume() {
        super.onResume()

        // Reconnects IM on every resume with the stored token and profile.
        connect(mRongCloudToken, mUid, mNickName, mAvatar)
    }

    /**
     * @params point  :  longitude latitude
     * @params city  :  city
     * @params province  :  province
     * @params city_code  :  cityCode
     */
    fun updatePoint(point: String, city: String, province: String, city_code: String) {
        // Sends "longitude latitude" with city data. The first successful submit clears isFirset
        // and starts the 10-minute timer. Errors are only printed and leave the flag set, so a
        // later success still starts it.
        RetrofitFactory.getInstance().create(ApiService::class.java)
            .submitPoint(point, city, province, city_code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( Consumer{rsp ->
                Logger.e("===提交定位=")
                if(isFirset) {
                    isFirset = false
                    LoacationTimer()
                }
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun setDefaultFragment() {
        // mCurrent must be set before any tab switch, since switch_ hides it as the outgoing
        // fragment.
        mCurrent = mHomeFragment
        val transaction = mFragmentManager.beginTransaction()
        transaction.add(R.id.content, mHomeFragment).commit()
    }
    /**
     * If both location permissions are already granted, the request runs directly and succeeds;
     * otherwise a tips dialog asks first, and only its OK button starts the request.
     */
    fun checkGrantedPermission(){
        val hasCoarsePermission = this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
        val hasFinePermission = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
        if(!hasCoarsePermission && !hasFinePermission) {//用户允许改权限
            checkPermission()
        }else{
                val dialog = PermissionTipsDialog.getInstance()
                dialog.setCallback(object : PermissionTipsDialog.YesNoCallback {
                    override fun onOk() {
                        checkPermission()
                    }
                    override fun oncancel() {
                    }
                })
                dialog.show(supportFragmentManager, "checkGrantedPermission")
        }
    }
    fun checkPermission() {
        Logger.e("==============NormalDialog================checkPermission")
        // requestEach emits one result per permission, so the body runs once for coarse and once
        // for fine. Only the fine grant starts location and schedules the rationale prompt 4 s
        // later. Any denial, temporary or permanent, asks the home fragment for its rationale.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) { //同意
                        if (permission.name == Manifest.permission.ACCESS_FINE_LOCATION) { //如果定位权限允许
                            hasLocationPermission = true
                            startLocation()

                            postDelayednew()
                        }
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) { // 拒绝
                            mHomeFragment?.apply {
                                requestPermissionRationale()
                            }
                        } else { //不在询问
                            mHomeFragment?.apply {
                                requestPermissionRationale()
                            }
                        }
                    }
                }
            })
    }
    private fun initNavigationBar() {
        // The message tab item is kept as a field because it carries the unread badge.
        mBottomNavigationItem = BottomNavigationItem(R.mipmap.icon_message_selected, "消息")
            .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.icon_message_normai))
            .setInActiveColorResource(R.color.color_ff7b749c)
            .setActiveColorResource(R.color.white)
        mBottomNavigationItem.setBadgeItem(mTextBadgeItem)
        findViewById<BottomNavigationBar>(R.id.mNavigationBar).apply {
            setMode(BottomNavigationBar.MODE_FIXED)
            setBarBackgroundColor(R.color.color_ff221f30)
            addItem(BottomNavigationItem(R.mipmap.icon_home_selected, "首页")
                .setInactiveIcon(ContextCompat.getDrawable(context, R.mipmap.icon_home_normai))
                .setInActiveColorResource(R.color.color_ff7b749c)
                .setActiveColorResource(R.color.white))
            // When Constant.ANDROID_VERSION equals the installed version name, the HuoYue tab is
            // left out, leaving five tabs instead of six; switchFragment and onNewIntent rely on
            // this same test.
            if(Constant.ANDROID_VERSION !=PackageUtils.getVersionName(this@HomeActivity)) { //非审核服显示活跃
                addItem(BottomNavigationItem(R.mipmap.icon_huoyue_selected, "活跃")
                    .setInactiveIcon(ContextCompat.getDrawable(context, R.mipmap.icon_huoyue_normal))
                    .setInActiveColorResource(R.color.color_ff7b749c)
                    .setActiveColorResource(R.color.white))
            }
            addItem(BottomNavigationItem(R.mipmap.icon_dynamics_selected, "动态")
                .setInactiveIcon(ContextCompat.getDrawable(context, R.mipmap.icon_dynamics_normal))
                .setInActiveColorResource(R.color.color_ff7b749c)
                .setActiveColorResource(R.color.white))
            addItem(BottomNavigationItem(R.mipmap.icon_voice_selected, "语音")
                .setInactiveIcon(ContextCompat.getDrawable(context, R.mipmap.icon_voice_normal))
                .setInActiveColorResource(R.color.color_ff7b749c)
                .setActiveColorResource(R.color.white))
            addItem(mBottomNavigationItem)
            addItem(BottomNavigationItem(R.mipmap.icon_my_selected, "我的")
                .setInactiveIcon(ContextCompat.getDrawable(context, R.mipmap.icon_my_normai))
                .setInActiveColorResource(R.color.color_ff7b749c)
                .setActiveColorResource(R.color.white))
            setFirstSelectedPosition(HOME)
            // initialise is called after all items and the first position are set, so the bar is
            // built with them.
            initialise()
            setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
                override fun onTabReselected(position: Int) {

                }

                override fun onTabUnselected(position: Int) {
                }

                override fun onTabSelected(position: Int) {
                    switchFragment(position)
                }
            })
        }
    }

    /**
     * Maps a bar position to a fragment. Without the HuoYue tab, positions above 0 shift up by
     * one: position 3 there is the message tab and becomes 4, selecting mMessageFragment.
     * Positions outside 0..5 select nothing.
     */
    private fun switchFragment(position: Int) {
        // 审核服没有活跃，其后的位置前移一位
        val isReview = Constant.ANDROID_VERSION == PackageUtils.getVersionName(this)
        when (if (isReview && position > 0) position + 1 else position) {
            0 -> switch_(mCurrent, mHomeFragment)  //聊吧
            1 -> switch_(mCurrent, mHuoYueFragment)  //活跃
            2 -> switch_(mCurrent, mCommunityFragment)  //动态
            3 -> switch_(mCurrent, mVoiceFragment)  //语音
            4 -> switch_(mCurrent, mMessageFragment)  //消息
            5 -> switch_(mCurrent, mMineFragment)    //我的
        }
    }

    private fun switch_(from: Fragment, to: Fragment) {
        // Reselecting the current fragment commits nothing. Fragments are hidden rather than
        // removed, so each keeps its views and state between switches.
        if (mCurrent !== to) {
            mCurrent = to
            val transaction = mFragmentManager.beginTransaction()
            if (to.isAdded) { // 先判断是否被add过
                transaction.hide(from).show(to) // 隐藏当前的fragment，显示下一个
            } else {
                transaction.hide(from).add(R.id.content, to) // 隐藏当前的fragment，add下一个到Activity中
            }
            // commitAllowingStateLoss does not throw when the switch happens after state was
            // saved.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE){
            Logger.e("==============WRITE_EXTERNAL_STORAGE_REQUEST_CODE================")
            // 1001 re-runs the location permission request.
            checkPermission()
        }else if (requestCode == 887){
            startLocation()
        }else if (requestCode == 5001 && resultCode == Activity.RESULT_OK) {
            try {
                object : Runnable{
                    override fun run() {
                        var picPath = RealPathFromUriUtils.getRealPathFromUri(
                            this@HomeActivity,
                            RxPhotoTool.imageUriFromCamera)
                        zipPic(picPath!!)
                    }
                }.run()
            } catch (e: Exception) {
                Logger.e("onActivityResult GET_IMAGE_BY_CAMERA Exception  " + e.message)
                Toast.makeText(this, "GET_IMAGE_BY_CAMERA Exception : " + e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    override fun initData() {
        // Update check; mUpdateAppData decides whether a dialog appears.
        mViewModel.updateApp() //更新app检测
    }

    override fun initEvent() {
        // Makes this activity the listener for call events, which drive billing.
        RongCallProxy.getInstance().setAppCallListener(this)
    }

    override fun reLoad() {
        loadService.showSuccess()
    }

    private fun showOneButtonDialog() {
        val noAuthTipsDialog = OneButtonDialog()
        noAuthTipsDialog.newInstance("您还没有进行面容识别，通过面容识别即可进行所有操作。面容识别只需几秒，您要去面容识别吗？", true, object : OneButtonDialog.YesNoCallback {
            override fun onGo(view: View) { //面容识别
                startActivity<RealAuthctivity>()
            }
        }).show(supportFragmentManager, "tips_auth")
    }

    /**
     * Formats the point as "longitude latitude", e.g. "116.4 39.9", stores it with city and
     * province in Constant, then submits it.
     */
    override fun getLocationSuccess(location: BDLocation) {
        location.run {
            val point = longitude.toString() + " " + latitude.toString()
            Constant.point = point
            Constant.city = city
            Constant.province = province
            // 更新当前地点
            updatePoint(Constant.point, Constant.city, Constant.province, cityCode)
        }
    }

    override fun getLocationFail(location:String){
        Logger.e("==============location=================="+location)
    }

    /**
     * Your own id is answered from the stored nickname and avatar, with no portrait URI when the
     * avatar is empty. Any other id triggers getUserInfo and returns null for now; such ids must
     * parse as Int. The true argument asks the SDK to cache returned info.
     */
    private fun setUserInfoProvider() {
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
            override fun getUserInfo(userId: String): UserInfo? {
                return when {
                    userId == sUid -> {
                        if (mAvatar.isNotEmpty()) {
                            UserInfo(sUid, mNickName, Uri.parse(mAvatar))
                        } else {
                            UserInfo(sUid, mNickName, null)
                        }
                    }
                    else -> {
                        //更新数据
                        mViewModel.getUserInfo(userId.toInt())
                        null
                    }
                }
            }
        }, true)
    }

    /**
     * Requests a location every 10 minutes, the first after 600000 ms; each result goes through
     * getLocationSuccess and updatePoint.
     */
    private fun LoacationTimer() {
        if (null == locTimer) {
            locTimer = Timer()
        }
        if (null == locTask) {
            locTask = object : TimerTask() {
                override fun run() {
                    locService?.requestLocation()
                }
            }
        }
        if (null != locTimer && null != locTask) {
            locTimer!!.schedule(locTask, 10 * 60 * 1000L, 10 * 60 * 1000L)
        }
    }

    private fun stopLocTimer() {
        if (null != locTimer) {
            locTimer!!.cancel()
            locTimer = null
        }
        if (null != locTask) {
            locTask!!.cancel()
            locTask = null
        }
    }

    /**
     * Billing timer started by onCallConnected: first run 59 s after connect, then every 60 s.
     * iSex 1 charges through submitVoiceRecordNew; others run sureVoiceOrderCost. Tasks run on the
     * Timer thread.
     */
    private fun ManStartTimer() {
        if (null == timer) {
            timer = Timer()
        }
        if (null == task) {
            task = object : TimerTask() {
                override fun run() {
                    if(iSex == 1) { //男的
                        submitVoiceRecordNew()
                    }else{
                        sureVoiceOrderCost()
                    }
                }
            }
        }

        if (null != timer && null != task) {
            timer!!.schedule(task,  59 * 1000L, 1000L * 60)
        }
    }

    private fun stopTimer() {
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }
        if (null != task) {
            task!!.cancel()
            task = null
        }
    }

    override fun onDestroy() {
        // An ongoing call is ended before teardown; then the unread observer, all timers, the IM
        // connection and the location listener are released.
        if(callid.length > 0) { //挂断电话
            RongCallClient.getInstance().hangUpCall(callid)
        }
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver)
        stopLocTimer()
        stopTimer()
        stopUpdateUserInfoTimer()
        if (Constant.isConnect)
            RongIM.getInstance().disconnect()
        locService?.run {
            unregisterListener(mListener)
        }
        if (locService != null) {
            locService!!.stop()
        }
        super.onDestroy()
    }

    override fun onCallOutgoing(callSession: RongCallSession, localVideo: SurfaceView?) {//电话已拨出
        Logger.e("=================电话已拨出=================")
    }

    override fun onCallConnected(callSession: RongCallSession, localVideo: SurfaceView?) {//已建立通话
        Logger.e("=================已建立通话=================" + callSession.callId)
        // callid is stored first because acceptNew and the billing calls hang up through it.
        callid = callSession.callId
        if(iSex == 2) {
            acceptNew(callSession.callerUserId, callSession.callId)
        }
        ManStartTimer()
    }

    override fun onCallDisconnected(callSession: RongCallSession, reason: RongCallCommon.CallDisconnectedReason) {//通话结束
        Logger.e("=================通话结束=================" + reason.value)
        // Tells the server the call ended and stops billing; callid keeps its value.
        mViewModel.finishVoice(callSession.callId)
        stopTimer()
    }

    override fun onRemoteUserRinging(userId: String) { //被叫端正在振铃
        Logger.e("=================被叫端正在振铃=================" + userId)
    }

    /**
     * Call listener callbacks required by IRongCallListener that this screen leaves empty.
     */
    override fun onMediaTypeChanged(userId: String, mediaType: RongCallCommon.CallMediaType, video: SurfaceView?) {

    }

    override fun onRemoteMicrophoneDisabled(userId: String?, disabled: Boolean) {

    }

    override fun onRemoteUserLeft(userId: String, reason: RongCallCommon.CallDisconnectedReason) {
    }

    override fun onRemoteCameraDisabled(userId: String, disabled: Boolean) {
    }

    override fun onAudioLevelSend(audioLevel: String?) {
    }

    override fun onAudioLevelReceive(audioLevel: HashMap<String, String>?) {
    }

    override fun onNetworkReceiveLost(userId: String?, lossRate: Int) {
    }

    override fun onError(errorCode: RongCallCommon.CallErrorCode) {
    }

    override fun onFirstRemoteVideoFrame(userId: String?, height: Int, width: Int) {
    }

    override fun onRemoteUserUnpublishVideoStream(userId: String?, streamId: String?, tag: String?) {
    }

    override fun onRemoteUserInvited(userId: String, mediaType: RongCallCommon.CallMediaType) {
    }

    override fun onRemoteUserJoined(userId: String, mediaType: RongCallCommon.CallMediaType, userType: Int, remoteVideo: SurfaceView?) {
    }

    override fun onNetworkSendLost(lossRate: Int, delay: Int) {
    }

    override fun onRemoteUserPublishVideoStream(userId: String?, streamId: String?, tag: String?, surfaceView: SurfaceView?) {
    }

    fun onNotifyUpgradeObserverToNormalUser() {

    }

    fun onNotifyDegradeNormalUserToObserver(userId: String) {

    }

    fun onNotifyHostControlUserDevice(userId: String, dType: Int, isOpen: Int) {

    }

    fun onNotifySharingScreen(userId: String, isSharing: Boolean) {

    }

    fun onNetWorkLossRate(lossRate: Int) {

    }

    fun postDelayed(){
        // Handler() binds to the calling thread's looper, so the refresh runs there after 2000 ms.
        Handler().postDelayed({
            mHomeFragment.refreshFirstData() //刷新首页数据
        }, 2000)
    }

    fun postDelayednew(){
        Handler().postDelayed({
            mHomeFragment.requestPermissionRationale()
        }, 4000)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            if (null != intent) {
                // A new intent with action "auth" selects the Mine tab: index 4 without the HuoYue
                // tab and 5 with it. Any exception is swallowed.
                if (intent.getStringExtra("action").equals("auth")) {
                    if (Constant.ANDROID_VERSION == PackageUtils.getVersionName(this)) { //审核服
                        findViewById<BottomNavigationBar>(R.id.mNavigationBar).selectTab(4)
                    }else{
                        findViewById<BottomNavigationBar>(R.id.mNavigationBar).selectTab(5)
                    }
                }
            }
        }catch (e: Exception){}
    }

    private val unReadMessageObserver = object : IUnReadMessageObserver {
        // Shows the count on the message badge, capping the text: 5 shows "5", 150 shows "99+"; 0
        // or less hides it.
        override fun onCountChanged(i: Int) {
            Log.d("ly", "unReadMessageObserver :$i")
            if (i > 0) {
                val showInfo = if (i > 99) "99+" else i.toString()
                mTextBadgeItem.setText(showInfo)
                mTextBadgeItem.show()
            } else {
                mTextBadgeItem.hide()
            }
        }
    }

    /**
     * One-shot refresh of user data 5 minutes (300000 ms) after scheduling; the running flag is
     * true while it waits.
     */
    private fun startUpdateUserInfoTimer() {
        if (null == updateUserInfoTimer) {
            updateUserInfoTimer = Timer()
        }
        if (updateUserInfoTask == null) {
            updateUserInfoTask = object : TimerTask() {
                override fun run() {
                    mViewModel.getMineData() //刷新用户余额信息
                    updateUserInfoTimerIsRunning = false
                }
            }
        }

        if (updateUserInfoTimer != null && updateUserInfoTask != null) {
            Log.i("abcdef", "updateUserInfoTimertartTimer start ,but delay 5*60*1000 ")
            updateUserInfoTimerIsRunning = true
            //delay 5 min
            updateUserInfoTimer!!.schedule(updateUserInfoTask, 5 * 60 * 1000.toLong())
        }
    }

    /**
     * Cancels and nulls timer and task, the same fields stopTimer resets.
     */
    private fun stopUpdateUserInfoTimer() {
        if (null != timer) {
            timer!!.cancel()
            timer = null
        }
        if (null != task) {
            task!!.cancel()
            task = null
        }
    }
    /**
     * Countdown used only for its end: onTick is empty, so the interval argument changes nothing
     * visible.
     */
    inner class TimeCount(
        millisInFuture: Long,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            Thread(Runnable {
                // Picks a random recipient from Constant.CONTENT: a list of one always yields 0,
                // and a list of 4 yields 0..3. An empty list sends nothing and ends the chain.
                if (Constant.CONTENT.size > 0) { //防止溢出
                    val index : Int = if (Constant.CONTENT.size == 1) {
                        0;
                    } else {
                        Random().nextInt(Constant.CONTENT.size)
                    }
                    // 随机取一个数
                    if (Constant.SEND_INTERVAL != 0) {
                        // With SEND_INTERVAL 0 nothing is sent, since nextInt needs a positive
                        // bound. result is the next wait in seconds, from 0 to SEND_INTERVAL-1.
                        try {
                            val result = Random().nextInt(Constant.SEND_INTERVAL)
                            // Sends the agree_text string as a private text message to the chosen
                            // id, then removes that id so it is not picked again.
                            RongIM.getInstance().sendMessage(
                                Message.obtain(Constant.CONTENT[index].toString(), Conversation.ConversationType.PRIVATE,
                                    (TextMessage.obtain(getString(R.string.agree_text))))
                                , null, null
                                , object : RongIMClient.SendMessageCallback() {
                                    override fun onSuccess(s: Int) {}

                                    override fun onError(errorCode: RongIMClient.ErrorCode) {

                                    }
                                }
                            )
                            //clear
                            Constant.CONTENT.removeAt(index)
                            if (Constant.CONTENT.size > 0) { //防止溢出
                                // The next countdown is started on the UI thread because
                                // CountDownTimer needs a looper. Example: SEND_INTERVAL 20 and
                                // result 7 give TimeCount(7000, 7000); SEND_INTERVAL 5 and result
                                // 3 give TimeCount(3000, 5000). The chain ends when the list
                                // empties.
                                runOnUiThread { TimeCount(result * 1000L, if(Constant.SEND_INTERVAL > 10) {result * 1000L} else {Constant.SEND_INTERVAL * 1000L}).start() }
                            }
                        }catch (e: Exception){

                        }
                    }
                }
            }).start()
        }
    }
    /**
     * Shown when billing returns status -2; its button opens MCoinActivity.
     */
    private fun showBuyCoinDialog(){
        val buyCoinDialog = BuyCoinDialog()
        buyCoinDialog.newInstance(object: BuyCoinDialog.YesNoCallback{
            override fun onGo(view: View) {
                startActivity<MCoinActivity>()
            }
        }).show(supportFragmentManager, "BuyCoin")
    }

    /**
     * Requests camera and storage; only the write-storage grant creates the photo folder and opens
     * the camera. A denial that may be asked again does nothing; a permanent one opens app
     * settings.
     */
    fun checkPermissionCamera() {
        RxPermissions(this)
            .requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) { //同意
                        if (permission.name == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                            mFilePath = Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                            val file = File(mFilePath)
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                            RxPhotoTool.openCameraImage(this@HomeActivity)
                        }
                    } else {
                        if (permission.shouldShowRequestPermissionRationale) { // 拒绝
                        } else { //不在询问
                            // requestEach can report several permanent denials back to back; the
                            // 500 ms window lets only the first one open settings.
                            if (System.currentTimeMillis() - goSettingTime > 500) {
                                goSettingTime = System.currentTimeMillis()
                                val uri = Uri.parse("package:" + packageName)
                                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), 1023)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Uploads a photo under images/<current time>/<millis>.jpg. On success, it sends the public
     * URL built from the object key, together with mTel, to checkLive. The loading dialog is shown
     * first and dismissed on every path, including when the OSS client is not ready yet.
     */
    private fun uploadFile(filePath: String) {
        Logger.i("uploadFile  filePath  " + filePath)
        LoadDialog.show(this)
        val put = PutObjectRequest("example-bucket", "images/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + ".jpg", filePath)
        if (oss == null) {
            LoadDialog.dismiss(this)
            Toast.makeText(this, resources.getString(R.string.please_waitting), Toast.LENGTH_SHORT).show()
            return
        }
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                LoadDialog.dismiss(this@HomeActivity)
                val pic = "http://oss.example/" + request.objectKey
                Logger.i("照片上传成功  " + pic)
                mViewModel.checkLive(pic, mTel)
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // Failure may arrive off the main thread, so UI work is posted back; both
                // exception kinds can be present, and each shows its own toast.
                runOnUiThread {
                    if (clientException != null) {
                        LoadDialog.dismiss(this@HomeActivity)
                        Toast.makeText(this@HomeActivity, getString(R.string.check_net), Toast.LENGTH_SHORT).show()
                        clientException.printStackTrace()
                    }
                    if (serviceException != null) {
                        LoadDialog.dismiss(this@HomeActivity)
                        Toast.makeText(this@HomeActivity, "服务异常", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * Compresses the photo into getPath() with Luban. Files under 400 KB, empty paths and GIFs are
     * passed through uncompressed. Success uploads the result.
     */
    private fun zipPic(picPath: String) { //开始压缩
        Luban.with(this)
            .load(picPath)
            .ignoreBy(400)
            .setTargetDir(getPath())
            .filter(object : CompressionPredicate {
                override fun apply(path: String): Boolean {
                    return path.isNotEmpty() && !path.toLowerCase().endsWith(".gif")
                }
            })
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    LoadDialog.show(this@HomeActivity)
                }

                // On success the compressed file is uploaded. On error the original path is kept.
                override fun onSuccess(file: File) {
                    LoadDialog.dismiss(this@HomeActivity)
                    mImagePath = file.path
                    uploadPic()
                }

                override fun onError(e: Throwable) {
                    mImagePath = picPath
                    LoadDialog.dismiss(this@HomeActivity)
                }
            }).launch()
    }
    private fun getPath(): String {
        val path = android.os.Environment.getExternalStorageDirectory()
            .toString() + "/Luban/image/"
        val file = File(path)
        // mkdirs returns false when the folder already exists, so its result is ignored and the
        // path is returned either way.
        if (file.mkdirs()) {
        }
        return path
    }
    /**
     * Uploads whatever path zipPic last stored.
     */
    fun uploadPic() {
        uploadFile(mImagePath)
    }
}
