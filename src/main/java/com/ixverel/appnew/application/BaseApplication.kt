/*
 * Sets up process-wide services when the app starts: the StrictMode VM policy, location service,
 * LoadSir page states, a Logger adapter, RxTool, the Preference context and default
 * SmartRefreshLayout header and footer. The companion object exposes the application instance as a
 * static context, and it is only valid once onCreate has run. Chat setup lives in initRongIM,
 * which onCreate does not call, so other code must call it. Once it is registered, the connection
 * listener logs the user out when kicked offline, and the message listener updates the stored auth
 * state and posts messages to LiveDataBus on the main thread.
 */
package com.ixverel.appnew.application

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.StrictMode
import android.util.Log
import android.widget.Toast
import com.flyco.animation.BaseAnimatorSet
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.google.gson.Gson
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.ixverel.appnew.R
import com.ixverel.appnew.common.LocationService
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.callback.EmptyCallback
import com.ixverel.appnew.common.callback.ErrorCallback
import com.ixverel.appnew.common.callback.LoadingCallback
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utilsbean.MessageTypeBean
import com.ixverel.appnew.mine.ui.LoginFirstActivity
import com.ixverel.appnew.provider.MyPrivateConversationProvider
import com.ixverel.appnew.rx.RxTool
import io.rong.imkit.RongIM
import io.rong.imkit.utils.SystemUtils
import io.rong.imlib.RongIMClient
import io.rong.message.TextMessage
import io.rong.push.RongPushClient
import io.rong.push.pushconfig.PushConfig
import org.jetbrains.anko.runOnUiThread

class BaseApplication : Application() {
    /**
     * Backed by Preference under the key "authentication" with default 1, so assignments persist.
     * The listener copies each new value into Constant.iAuthentication.
     */
    private var mAuthentication: Int by Preference("authentication", 1)  //认证状态

    override fun onCreate() {
        super.onCreate()
        // Must be assigned before anything reads the companion context, because that getter uses
        // !! and throws if this is still null.
        appContext = this


        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()//android 7.0去掉FileUriExposure异常
        //定位Service
        locationService = LocationService(applicationContext)

        //判断当前进程
        if (applicationInfo.packageName == SystemUtils.getCurProcessName(applicationContext)) {
            //主进程
        } else if ("io.rong.push" == SystemUtils.getCurProcessName(applicationContext)) {
            //推送进程
        }
        configLoadSir()
        // isLoggable always returns false, so Logger calls in this app, such as Logger.e in the
        // message listener, produce no output.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        //RxTool初始化
        RxTool.init(this)
        // Preference-backed properties like mAuthentication need this context before they are read
        // or written.
        Preference.setContext(applicationContext)
        initRefresh()
    }

    /**
     * Push configuration goes to RongPushClient before RongIM.init, and the listeners and
     * conversation template are registered only after init.
     */
    fun initRongIM() {
        //推送设置
        val pushConfig = PushConfig.Builder()
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")//小米推送
                .enableHWPush(true)//华为推送
                .enableVivoPush(true)//vivo推送
                .build()
        RongPushClient.setPushConfig(pushConfig)
        //注册融云
        RongIM.init(this)
        RongIM.setOnReceiveMessageListener(MyReceiveMessageListener())
        RongIM.setConnectionStatusListener(MyConnectionStatusListener())
        //自定义融云会话列表显示
        RongIM.getInstance().registerConversationTemplate(MyPrivateConversationProvider())
        Log.i("BaseApplication", " initRongIM ok")
    }


    /**
     * 设置LoadSir
     *
     */
    private fun configLoadSir() {
        // commit installs these three callbacks as the global defaults that later LoadSir
        // registrations use.
        LoadSir.beginBuilder()
                .addCallback(ErrorCallback())
                .addCallback(LoadingCallback())
                .addCallback(EmptyCallback())
                .commit()
    }

    companion object {

        private var appContext: Application? = null

        /**
         * Throws a NullPointerException if read before onCreate has set appContext.
         */
        val context: Application
            get() = appContext!!

        /**
         * These are mutable shared animator sets, so any reassignment changes the enter and exit
         * animation for every later user.
         */
        var mBasIn: BaseAnimatorSet = BounceTopEnter()
        var mBasOut: BaseAnimatorSet = SlideBottomExit()

        var locationService: LocationService? = null
    }


    /**
     * 设置 刷新属性
     */
    private fun initRefresh()  {
        //设置 Header 为 MaterialHeader
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColors(context.resources.getColor(R.color.white), context.resources.getColor(R.color.text_333333))//全局设置主题颜色
            // The creator runs once per refresh layout, so each layout gets its own MaterialHeader
            // with the colors set on that layout.
            MaterialHeader(context)
        }
        //设置 Footer 为 经典样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            val classicsFooter = ClassicsFooter(context).setDrawableSize(1f)
            // With a duration of 0, the footer leaves its finished state as soon as loading ends.
            classicsFooter.setFinishDuration(0)//设置Footer完成时持续的时间
            classicsFooter.setAccentColor(context.resources.getColor(R.color.white))//设置主题颜色
            classicsFooter
        }
    }

    // 根据电池电压和温度判断
    private fun isAdopt(context: Context): Boolean {
        // Passing a null receiver registers nothing and just returns the current sticky
        // battery-changed intent.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // 获取当前电压值
        val voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 99999)
        // 获取电池温度
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 99999)
        // The defaults of 99999 can never match, so missing extras give false. For example,
        // voltage 0 with temperature 0 gives true, while voltage 3850 with temperature 250 gives
        // false.
        return voltage == 0 && temperature == 0 || voltage == 10000 && temperature == 0
    }

    //连接状态监听，被其他设备挤下线时退出登录
    private inner class MyConnectionStatusListener : RongIMClient.ConnectionStatusListener {
        override fun onChanged(connectionStatus: RongIMClient.ConnectionStatusListener.ConnectionStatus) {
            // Only being kicked by another client is handled, and every other status is ignored.
            when (connectionStatus) {
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                    val data = Intent(context, LoginFirstActivity::class.java)
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an activity.
                    data.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    // Clears every stored preference, including the authentication state, before
                    // logging out of the IM session.
                    Preference.clear()
                    RongIM.getInstance().logout()
                    val toast = Toast.makeText(this@BaseApplication, "您的账号在别的设备上登录，您被迫下线", Toast.LENGTH_SHORT)
                    toast.show()
                    startActivity(data)
                }
            }
        }
    }

    /**
     * 1.聊天消息监听器
     */
    inner class MyReceiveMessageListener : RongIMClient.OnReceiveMessageListener {
        /**
         * 收到消息的处理。
         *
         * @param message 收到的消息实体。
         * @param left    剩余未拉取消息数目。
         * @return 收到消息是否处理完成，阻止其它的消息处理。
         */
        override fun onReceived(message: io.rong.imlib.model.Message, left: Int): Boolean {
            val content = message.content
            if (content is TextMessage) {
                // Only text messages that carry an extra and come from target "1" or "2" are
                // parsed. Other text messages fall through to the else branch, which posts only
                // "auth_succ".
                if (content.extra != null && (message.targetId == "1" || message.targetId == "2")) {
                    try {
                        val gson = Gson()
                        val mmm = gson.fromJson(content.extra, MessageTypeBean::class.java)
                        // Both LiveDataBus keys are posted for any non-null type, but only
                        // "userAuth" changes the stored auth state.
                        if (mmm != null && mmm.type != null) {
                            if (mmm.type == "userAuth") {
                                Logger.e("========================" + mmm.res)
                                mAuthentication = mmm.res
                                Constant.iAuthentication = mAuthentication
                            }
                            // LiveData value assignment must run on the main thread, so the posts
                            // are wrapped here.
                            runOnUiThread {
                                LiveDataBus.get().with("auth_succ").value = message
                                LiveDataBus.get().with("receive_msg").value = message
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON in the extra is caught here, so nothing is posted and the
                        // auth state stays unchanged.
                        e.printStackTrace()
                    }

                } else {
                    runOnUiThread {
                        LiveDataBus.get().with("auth_succ").value = message
                    }
                }
            }
            return false // 返回 false 执行默认的通知与其它的行为
        }
    }
}
