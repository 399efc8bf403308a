/*
 * Runs a one-to-one chat screen on top of the IM SDK's conversation fragment and adds app rules
 * around it: a message cap for non-VIP users, word masking, blacklist and mute controls,
 * voice-call gating and a face check. initView and onNewIntent point the fragment at the target
 * uid, and initData and reLoad ask the view model for profile, count and token data. The answers
 * come back through LiveData observers that update fields and open dialogs. The send listener set
 * in initEvent reads messageCount, iSex, iIsVip and iFaceAuthentication to block or rewrite
 * outgoing messages. The face check runs as a chain: permissions, camera, Luban compression, OSS
 * upload, then a server check whose result lifts the block.
 */
package com.ixverel.appnew.im

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast
import android.text.TextUtils

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixverel.appnew.R
import com.ixverel.appnew.application.BaseApplication
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.dialog.LoadDialog
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.common.utils.RealPathFromUriUtils
import com.ixverel.appnew.common.utils.TimeUtils
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.fragment.im.NewConversationFragment
import com.ixverel.appnew.im.viewmodel.IMMessageViewModel
import com.ixverel.appnew.mine.ui.MCoinActivity
import com.ixverel.appnew.mine.ui.ManAuthActivity
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.mine.ui.VipCenterActivity
import com.ixverel.appnew.rx.RxPhotoTool
import com.ixverel.appnew.rxdialog.BuyCoinDialog
import com.ixverel.appnew.rxdialog.CallDetailsDialog
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import com.ixverel.appnew.rxdialog.FaceAuthChangeDeviceDialog
import com.ixverel.appnew.rxdialog.MenuDialog
import com.ixverel.appnew.rxdialog.MessageTipsDialog

import io.rong.callkit.RongCallKit
import io.rong.calllib.message.CallSTerminateMessage
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

import java.io.File

import kotlinx.android.synthetic.main.activity_message_new.*

import org.jetbrains.anko.startActivity

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class MessageNewActivity : LifecycleActivity<IMMessageViewModel>() {

    /**
     * Target user id from the intent extra "uid". It must be numeric, because initData, reLoad and
     * onNewIntent call toInt() on it.
     */
    internal var uid = ""
    private var avatar = ""
    private var nickname = ""
    private var age = ""
    /**
     * Time of the last jump to the app settings screen, used to open it at most once per 500 ms.
     */
    private var goSettingTime: Long = 0
    /**
     * Phone number read from the "phone" preference. It is sent with the face check and is part of
     * the key for the warning counter.
     */
    private var mTel: String by Preference("phone", "")
    /**
     * Kept so that a successful face check in mCheckLiveData can close the dialog.
     */
    private var faceAuthChangeDeviceDialog: FaceAuthChangeDeviceDialog? = null
    /**
     * Last blacklist status reported by the SDK. Null until the first answer arrives and again
     * after onNewIntent; the menu treats null as not blacklisted.
     */
    private var mBlacklistStatus: RongIMClient.BlacklistStatus? = null
    /**
     * Persisted count of word-warning dialogs already shown. The key is built from mTel once, when
     * the activity is created.
     */
    private var msgTipsCount: Int by Preference("msg_tips_" + mTel, 0)
    lateinit var fragement: NewConversationFragment

    override fun getLayoutId() = R.layout.activity_message_new
    override fun dataObserver() {
        // The total count from the server replaces the local messageCount unconditionally.
        mViewModel.mMessageAllCountData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    messageCount = data.count
                }
            }
        })
        // This count can only raise messageCount, so a lower server value never undoes sends
        // counted locally. For example, local 5 and server 3 stays 5, while server 7 gives 7.
        mViewModel.mMessageCountData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    if (messageCount < data.count) {
                        messageCount = data.count
                    }
                }
            }
        })
        // Status 0 means the user is usable: the title and cached profile fields are filled and
        // the SDK's user cache is refreshed so the conversation shows this name and avatar. Any
        // other status removes the local conversation and closes the screen.
        mViewModel.mUserInfoData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    if (data.status == 0) {
                        mTvNickName.text = data.nickname
                        this@MessageNewActivity.avatar = data.avatar
                        this@MessageNewActivity.nickname = data.nickname
                        this@MessageNewActivity.age = data.age
                        RongIM.getInstance().refreshUserInfoCache(UserInfo(data.id, data.nickname, Uri.parse(data.avatar)))
                    } else {
                        Toast.makeText(this@MessageNewActivity, "该用户已被封禁", Toast.LENGTH_SHORT).show()
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, this@MessageNewActivity.uid, null)
                        finish()
                    }

                }
            }
        })
        mViewModel.mRemoveBlackListData.observe(this, Observer {
            it?.apply {
                removeFromBlacklist()
            }
        })
        mViewModel.mAddBlackListData.observe(this, Observer {
            it?.apply {
                addToBlackList()
            }
        })
        // allowStatus selects the reply to a voice-call request. 1 shows the price dialog, -2
        // sends the user to buy coins, and -1 opens the authentication popup. Other values do
        // nothing.
        mViewModel.mSendVoiceRequestData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    if (data.allowStatus == 1) {
                        // The user cache is refreshed before the call so the call UI has the
                        // target's name and avatar.
                        RongIM.getInstance().refreshUserInfoCache(UserInfo(uid, nickname, Uri.parse(avatar)))
                        showCallDetailsDialog(data.price.toString(), data.coin.toString())
                    } else if (data.allowStatus == -2) {
                        showBuyCoinDialog()
                    } else if (data.allowStatus == -1) {
                        val v = window.decorView

                        initAuthenticationPopWindow(v)
                    }
                }
            }
        })
        // A bus event triggers the server-side removal first. The mRemoveBlackListData observer
        // then applies it in the SDK.
        LiveDataBus.get().with("removeblacklist").observe(this, Observer {
            mViewModel.removeBlackList(uid)
        })
    }

    override fun initView() {
        super.initView()
        showSuccess()
        // getStringExtra returns null when "uid" is missing.
        uid = intent.getStringExtra("uid")

        fragement = supportFragmentManager.findFragmentById(R.id.conversation) as NewConversationFragment
        // Builds the conversation address the fragment expects: the package name as host, then
        // "conversation", the type taken from the "type" extra, and targetId set to uid.
        val uri = Uri.parse("rong://" + applicationInfo.packageName).buildUpon()
            .appendPath("conversation")
            .appendPath(intent.getStringExtra("type"))
            .appendQueryParameter("targetId", uid)
            .build()
        fragement.setUri(uri)
    }

    /**
     * Shared by every refreshShieldData call. Errors are ignored, so mBlacklistStatus keeps its
     * previous value.
     */
    private val resultCallback = object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
        override fun onSuccess(blacklistStatus: RongIMClient.BlacklistStatus) {
            mBlacklistStatus = blacklistStatus
        }

        override fun onError(errorCode: RongIMClient.ErrorCode) {
        }
    }

    override fun initData() {
        // Reconnects to the IM server with the stored token and profile when no connection is
        // marked, before any SDK call below.
        if (!Constant.isConnect) {
            connect(mRongCloudToken, mUid, mNickName, mAvatar)
        }
        Constant.mToken = sToken

        mViewModel.getUserInfo(uid.toInt())
        mViewModel.getUserMessageCount(uid)
        getConversationNotificationStatus()
        refreshShieldData()

        // UPDATE_TAG 1 asks for the user's own data. The mMineData observer then sets the tag to
        // -1, so this fetch is not repeated.
        if (Constant.UPDATE_TAG == 1) {
            mViewModel.getMineData()
            Log.i("devlog", "MessageNewActivity initData mViewModel.getMineData()")
        }
        // The OSS token is loaded ahead of time so that uploadFile finds a client. Until it
        // arrives, uploads stop with a "please wait" toast.
        mViewModel.getOssTokenData()
    }

    override fun reLoad() {
        mViewModel.getUserInfo(uid.toInt())
        // The message count only matters for the non-VIP limit, so VIP users skip it.
        if (iIsVip != 1) {
            mViewModel.getUserMessageCount(uid)
        }
    }

    override fun initEvent() {

        RongIM.getInstance().setSendMessageListener(object : RongIM.OnSendMessageListener {

            // Returning null cancels the send. The limit applies only when iSex is 1, the user is
            // not VIP and UPDATE_TAG is not 0: the 11th message (count 10) is blocked and the
            // limit dialog shown. For iSex 2 without face authentication, the face dialog is shown
            // and the send is dropped before any word filtering.
            override fun onSend(message: Message): Message? {
                var isShowMessage = true
                if (iSex == 1) {
                    if (iIsVip != 1 && Constant.UPDATE_TAG != 0) {
                        if (messageCount >= 10) {
                            isShowMessage = false
                            showChatLimitDialog()
                        }

                    }
                }
                if (iSex == 2 && iFaceAuthentication == 0 && Constant.UPDATE_TAG != 0) {
                    showFaceAuthChangeDeviceDialog()
                    return null
                }
                // Each non-empty entry of the comma-separated word list found in the text is
                // replaced by the same number of stars, and a warning is shown for each match. The
                // result then goes through filterRepeatText.
                if (message.content is TextMessage) {
                    var sendMessage: String = (message.content as TextMessage).content

                    for (s in Constant.WORD.split(",")) {
                        if (s.isNotEmpty() && sendMessage.contains(s)) {
                            sendMessage = sendMessage.replace(s, filterRepeatCount(s))
                            showMessageWarnTips()
                        }
                    }
                    (message.content as TextMessage).content = filterRepeatText(sendMessage)
                }
                return if (isShowMessage) message else null


            }

            // Counts every callback, whatever the error code, and reports the send to the server
            // so both counts stay in step.
            override fun onSent(message: Message?, sentMessageErrorCode: RongIM.SentMessageErrorCode?): Boolean {
                messageCount += 1
                mViewModel.updateSendCount(uid)
                return true
            }
        })

        mIvBack.setOnClickListener {
            finish()
        }
        mIvMenu.setOnClickListener {
            showMenuDialog(mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST)
        }
        RongIM.setConversationClickListener(MyConversationClickListener())
        // Replaces the application-wide receive listener while this screen is open; onDestroy puts
        // it back. Returning false leaves normal delivery in place. Only one warning is shown per
        // received message, because the loop breaks on the first listed word.
        RongIM.setOnReceiveMessageListener(object : RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(message: Message?, p1: Int, p2: Boolean, p3: Boolean): Boolean {
                Log.i("seaa", "onReceived zhahn  " + message)
                if (message != null && message.content is TextMessage) {
                    val sendMessage: String = (message.content as TextMessage).content
                    for (s in Constant.WORD.split(",")) {
                        if (s.isNotEmpty() && sendMessage.contains(s)) {
                            showMessageWarnTips()
                            break
                        }
                    }
                }
                return false
            }
        })
        LiveDataBus.get().with("registered_update_user_msg").observe(this, Observer {
            if (it == "update") {
                mViewModel.getMineData()
                Log.i("devlog", "MessageNewActivity mViewModel.getMineData()")
            }
        })

        // Stores VIP and authentication state and the date of this update. Users whose
        // authentication is not 1 are sent to ManAuthActivity each time this data arrives.
        mViewModel.mMineData.observe(this, Observer {
            it?.apply {
                data?.apply {
                    iIsVip = data.userInfo.is_vip
                    iAuthentication = data.userInfo.authentication
                    var date = TimeRender.getDateTimeFromMillisecondNotHour(System.currentTimeMillis())
                    mUpdateUserInfoTime = date
                    Constant.UPDATE_TAG = -1
                    if (iAuthentication != 1) {
                        startActivity<ManAuthActivity>()
                    }
                    Log.i("devlog", "MessageNewActivity  mViewModel.mMineData observe data userInfo：" + data.userInfo)
                }
            }
        })

        // The server message is always shown. live == 1 marks the face as verified, which stops
        // onSend from dropping messages for iSex 2, and closes the face dialog.
        mViewModel.mCheckLiveData.observe(this, Observer {
            if (it != null) {
                Logger.i("mCheckLiveData observe  " + it)
                val toast = Toast.makeText(this, it.message, Toast.LENGTH_SHORT)
                toast.show()
                if (it.data.live == 1) {
                    iFaceAuthentication = 1

                    faceAuthChangeDeviceDialog?.dismiss()

                }
            }
        })

        // initOssData runs on a new thread, off the main thread.
        mViewModel.mOssTokenData.observe(this, Observer {
            if (it != null) {
                Thread {
                    initOssData(it.data)
                }.start()
            }
        })


    }

    /**
     * Returns false instead of throwing if the clipboard service cannot be reached or set.
     */
    private fun copy(copyStr: String): Boolean {
        //获取剪贴板管理器：
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("Label", copyStr)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            Toast.makeText(this,"已复制",Toast.LENGTH_SHORT).show()
            return true
        }catch (e:Exception){
            return false
        }
    }

    /**
     * Returns the text between the first strStart and the first strEnd, or "" if either is missing.
     */
    private fun getInsideString(str: String, strStart: String, strEnd: String): String {
        // Both markers are found by their first occurrence. The end marker must come after the
        // start marker, otherwise substring throws. For example, "code【AB12】" gives "AB12".
        if (str.indexOf(strStart) < 0) {
            return ""
        }
        if (str.indexOf(strEnd) < 0) {
            return ""
        }
        return str.substring(str.indexOf(strStart) + strStart.length, str.indexOf(strEnd))
    }

    private fun showMenuDialog(isInBlackList: Boolean) {
        // isNotify and isInBlackList are read when the menu opens, so they show the last status
        // received from the SDK.
        MenuDialog().newInstance("im", isInBlackList, isNotify, object : MenuDialog.YesNoCallback {
            override fun onCloseNotify(view: View) {
                // Toggles the current state: a notifying conversation becomes do-not-disturb, and
                // the reverse. It then asks the SDK again so isNotify follows the stored value.
                val status = if (isNotify) {
                    Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                } else {
                    Conversation.ConversationNotificationStatus.NOTIFY
                }
                RongIMClient.getInstance().setConversationNotificationStatus(
                    Conversation.ConversationType.PRIVATE, uid, status,
                    object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        override fun onSuccess(p0: Conversation.ConversationNotificationStatus?) {
                            val t = Toast.makeText(this@MessageNewActivity, "设置成功", Toast.LENGTH_SHORT)
                            t.show()
                            getConversationNotificationStatus()
                        }

                        override fun onError(p0: RongIMClient.ErrorCode?) {
                            val t = Toast.makeText(this@MessageNewActivity, "设置失败", Toast.LENGTH_SHORT)
                            t.show()
                        }
                    }
                )
            }

            // Only the server is asked here. The mAddBlackListData and mRemoveBlackListData
            // observers apply the change in the SDK afterwards.
            override fun onAddBlackList(view: View) {
                if (isInBlackList) {
                    mViewModel.removeBlackList(uid)
                } else {
                    mViewModel.addBlackList(uid)
                }
            }

            override fun onReport(view: View) {
                startActivity<ReportActivity>("uid" to uid)
            }
        }).show(supportFragmentManager, "menu")
    }

    private inner class MyConversationClickListener : RongIM.ConversationClickListener {
        override fun onMessageLongClick(context: Context, view: View, message: Message): Boolean {
            return false
        }

        /**
         * Opens the profile of anyone except the current user and the ids "1" and "2", then closes
         * this chat. It always returns true, so the SDK's own portrait handling never runs.
         */
        override fun onUserPortraitClick(
            context: Context,
            conversationType: Conversation.ConversationType,
            user: UserInfo,
            targetId: String
        ): Boolean {
            if (user.userId != mUid && user.userId != "1" && user.userId != "2") {
                startActivity<PersonalActivity>("uid" to user.userId)
                finish()
            }
            return true
        }

        /**
         * In the conversation with uid "1", tapping a text message copies the part between 【 and
         * 】. Tapping a call-end message starts a new voice-call request, which users with iSex 2
         * cannot do. All other messages return false and keep the SDK's default handling.
         */
        override fun onMessageClick(context: Context, view: View, message: Message): Boolean {
            if (uid == "1" && message.content is TextMessage) {
                val prze = (message.content as TextMessage).content
                copy(getInsideString(prze, "【", "】"))

                return true
            }

            if (message.content is CallSTerminateMessage) {
                if (iSex == 2) {
                    Toast.makeText(this@MessageNewActivity, "女性用户不支持连麦", Toast.LENGTH_SHORT).show()
                    return true
                }
                mViewModel.sendVoiceRequest(uid)
                return true
            }
            return false
        }

        override fun onUserPortraitLongClick(
            context: Context,
            conversationType: Conversation.ConversationType,
            user: UserInfo,
            targetId: String
        ): Boolean {
            return false
        }

        /**
         * Same copy rule as onMessageClick. The result of copy decides whether the SDK still opens
         * the link.
         */
        override fun onMessageLinkClick(context: Context, link: String, message: Message): Boolean {
            if (uid == "1" && message.content is TextMessage) {
                val prze = (message.content as TextMessage).content
               return copy(getInsideString(prze, "【", "】"))
            }
            return false
        }

    }

    /**
     * A status value of 1 counts as notifying. Errors leave isNotify unchanged, and it starts as
     * true.
     */
    internal fun getConversationNotificationStatus() {
        RongIMClient.getInstance().getConversationNotificationStatus(
            Conversation.ConversationType.PRIVATE, uid,
            object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                override fun onSuccess(conversationNotificationStatus: Conversation.ConversationNotificationStatus) {
                    isNotify = conversationNotificationStatus.getValue() == 1
                }

                override fun onError(p0: RongIMClient.ErrorCode?) {

                }
            }
        )
    }

    private fun refreshShieldData() {
        RongIMClient.getInstance().getBlacklistStatus(uid, resultCallback)
    }

    /**
     * Read by showMenuDialog to label and toggle the mute option.
     */
    internal var isNotify = true

    /**
     * price and coin are passed through as text. Confirming starts an audio-only call to uid.
     */
    private fun showCallDetailsDialog(price: String, coin: String) {
        CallDetailsDialog().newInstance(avatar, nickname, age, price, coin, object : CallDetailsDialog.YesNoCallback {
            override fun call(view: View) {
                RongCallKit.startSingleCall(this@MessageNewActivity, uid, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO)
            }
        })
            .show(supportFragmentManager, "call")
    }

    private fun showBuyCoinDialog() {
        BuyCoinDialog().newInstance(object : BuyCoinDialog.YesNoCallback {
            override fun onGo(view: View) {
                startActivity<MCoinActivity>()
            }
        }).show(supportFragmentManager, "BuyCoin")
    }

    /**
     * Reuses this screen for another user. Unlike initView, the type is always PRIVATE. The count
     * and blacklist status are cleared first so the previous user's values are not used while the
     * new ones load.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            uid = intent.getStringExtra("uid")
            fragement = supportFragmentManager.findFragmentById(R.id.conversation) as NewConversationFragment
            val uri = Uri.parse("rong://" + applicationInfo.packageName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", uid)
                .build()
            fragement.setUri(uri)
            messageCount = 0
            mBlacklistStatus = null
            mViewModel.getUserInfo(uid.toInt())
            mViewModel.getUserMessageCount(uid)
            getConversationNotificationStatus()
            refreshShieldData()
        }
    }

    private fun showChatLimitDialog() {
        // Passes uid as "promoter_user_id" to the VIP page.
        ChatLimitDialog().newInstance("当前发送消息已达上限，非会员限制单用户10条，升级会员即可无限发送", object : ChatLimitDialog.YesNoCallback {
            override fun onChat(view: View) {
                startActivity<VipCenterActivity>("promoter_user_id" to uid)
            }
        }).show(supportFragmentManager, "chatLimitDialog")
    }

    /**
     * Path of the compressed image to upload, or the original photo path if compression failed.
     */
    private var mImagePath = ""

    /**
     * Camera directory created before the camera opens.
     */
    private var mFilePath = ""


    /**
     * On success, the status is read again and an "addblacklist" bus event is posted so other
     * screens can refresh.
     */
    private fun addToBlackList() {
        RongIMClient.getInstance().addToBlacklist(uid, object : RongIMClient.OperationCallback() {

            override fun onSuccess() {
                val t = Toast.makeText(this@MessageNewActivity, "拉黑成功", Toast.LENGTH_SHORT)
                t.show()
                refreshShieldData()
                LiveDataBus.get().with("addblacklist").value = ""

            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                val t = Toast.makeText(this@MessageNewActivity, "拉黑失败$errorCode", Toast.LENGTH_SHORT)
                t.show()
            }

        })
    }

    /**
     * Mirrors addToBlackList: on success, the status is refreshed and the same "addblacklist"
     * event is posted.
     */
    private fun removeFromBlacklist() {
        RongIMClient.getInstance().removeFromBlacklist(uid, object : RongIMClient.OperationCallback() {

            override fun onSuccess() {
                val t = Toast.makeText(this@MessageNewActivity, "取消拉黑成功", Toast.LENGTH_SHORT)
                t.show()
                refreshShieldData()
                LiveDataBus.get().with("addblacklist").value = ""
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                val t = Toast.makeText(this@MessageNewActivity, "取消拉黑失败$errorCode", Toast.LENGTH_SHORT)
                t.show()
            }
        })
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Removes this screen's send filter and restores the application's receive listener before the
     * activity goes away.
     */
    override fun onDestroy() {
        RongIM.getInstance().setSendMessageListener(null)
        RongIM.setOnReceiveMessageListener((application as BaseApplication).MyReceiveMessageListener())
        super.onDestroy()
    }

    /**
     * Messages sent to uid as this screen counts them. It is compared with 10 in onSend.
     */
    var messageCount = 0

    private fun showMessageWarnTips() {
        // At most three warnings are ever shown for this phone key, because msgTipsCount is
        // persisted and only goes up.
        if (msgTipsCount >= 3) {
            return
        }
        msgTipsCount++
        val msgTipsDialog = MessageTipsDialog()
        msgTipsDialog.setContent(Constant.WORD_TIPS)
        msgTipsDialog.setCallback(object : MessageTipsDialog.YesNoCallback {
            override fun onOk() {

            }

            override fun oncancel() {

            }
        })
        msgTipsDialog.show(supportFragmentManager, "messageTips")
    }

    /**
     * Masks the middle of a message longer than 8 chars that consists of one repeated char.
     */
    private fun filterRepeatText(context: String): String {
        // Only texts longer than 8 characters made of a single repeated character are changed.
        // Everything but the first and last three characters becomes stars. For example,
        // "aaaaaaaaa" (9) has end 6 and gives "aaa***aaa"; "aaaaaaaab" has a different last
        // character and is unchanged.
        var result: String = context
        var isRepeat = false
        if (context.length > 8) {
            val charArray = context.toCharArray()
            val first = charArray[0]
            loop@ for (c in charArray) {
                if (c != first) {
                    isRepeat = false
                    break@loop
                }
                isRepeat = true
            }
        }
        if (isRepeat) {
            val sb = StringBuilder(context)
            val sb1 = StringBuilder()
            val end = context.length - 3
            (3 until end).forEach { _ ->
                sb1.append("*")
            }
            sb.replace(3, end, sb1.toString())
            result = sb.toString()
        }
        return result
    }


    /**
     * Returns as many stars as text has characters, for example "abc" gives "***". An empty text
     * gives an empty range and so "".
     */
    private fun filterRepeatCount(text: String): String {
        val sb1 = StringBuilder()
        (0..(text.length - 1)).forEach { _ ->
            sb1.append("*")
        }
        return sb1.toString()
    }

    fun checkPermissionCamera() {
        // requestEach emits one result per permission. Only the grant of WRITE_EXTERNAL_STORAGE
        // creates the directory and opens the camera, so a CAMERA grant alone does nothing.
        RxPermissions(this)
            .requestEach(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe {
                if (it.granted) {
                    when (it.name) {

                        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                            mFilePath = Environment.getExternalStorageDirectory().path + "/visa/IMG/"
                            val file = File(mFilePath)
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                            RxPhotoTool.openCameraImage(this@MessageNewActivity)
                        }
                    }
                } else if (!it.shouldShowRequestPermissionRationale) {
                    if (System.currentTimeMillis() - goSettingTime > 500) {
                        goSettingTime = System.currentTimeMillis()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.parse("package:" + packageName)
                        intent.data = uri
                        startActivityForResult(intent, 1023)
                    }
                }
            }

    }

    /**
     * The object key is "images/", the current time, then the current milliseconds with ".jpg". On
     * success, the public address of the object is sent with mTel to the live check, and the
     * result comes back through mCheckLiveData.
     */
    private fun uploadFile(filePath: String) {
        Logger.i("uploadFile  filePath  " + filePath)
        LoadDialog.show(this)
        //上传文件

        val fileName = "images/" + TimeUtils.getCurrentTime() + "/" + System.currentTimeMillis() + ".jpg"
        val put = PutObjectRequest("YOUR_BUCKET_NAME", fileName, filePath)

        //判斷oos管理器是否為空
        if (oss == null) {
            LoadDialog.dismiss(this)
            var string = resources.getString(R.string.please_waitting)
            val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // Every path dismisses the loading dialog. Failure messages are shown on the UI thread: a
        // client error shows the network toast and a service error shows a service toast.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(p0: PutObjectRequest, p1: PutObjectResult) {

                LoadDialog.dismiss(this@MessageNewActivity)
                val objectKey = "http://images.example/" + p0.objectKey
                Logger.i("照片上传成功  " + objectKey)
                mViewModel.checkLive(objectKey, mTel)
            }

            override fun onFailure(p0: PutObjectRequest, p1: ClientException?, p2: ServiceException?) {
                runOnUiThread {
                    // 请求异常。
                    if (p1 != null) {
                        LoadDialog.dismiss(this@MessageNewActivity)
                        val toast = Toast.makeText(this@MessageNewActivity, getString(R.string.check_net), Toast.LENGTH_SHORT)
                        toast.show()
                        p1.printStackTrace()
                    }
                    if (p2 != null) {
                        LoadDialog.dismiss(this@MessageNewActivity)
                        val toast = Toast.makeText(this@MessageNewActivity, "服务异常", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            }
        })
    }

    /**
     * 压缩图片
     */
    private fun zipPic(path: String) {
        // Luban leaves files under 400 KB as they are, skips GIF and empty paths, and writes its
        // output to getPath(). Success uploads the result. On error the original path is kept and
        // the button is re-enabled, but no upload starts.
        Luban.with(this)
                /**
                 * 文件路径
                 */
                .load(path)
                /**
                 * 最小单位 k
                 */
                .ignoreBy(400)
                /**
                 * 设置路径
                 */
                .setTargetDir(getPath())
                /**
                 * 过滤
                 */
                .filter { filePath -> !(TextUtils.isEmpty(filePath) || filePath.toLowerCase().endsWith(".gif")) }
                /**
                 * 回调接口
                 */
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File) {
                        LoadDialog.dismiss(this@MessageNewActivity)
                        mImagePath = file.path
                        uploadPic()
                    }

                    override fun onStart() {
                        LoadDialog.show(this@MessageNewActivity)
                    }

                    override fun onError(e: Throwable) {
                        mImagePath = path
                        mBtnGoOn.isEnabled = true
                        LoadDialog.dismiss(this@MessageNewActivity)
                    }
                }).launch()
    }


    /**
     * mkdirs returns false when the folder already exists. That result is ignored, and the same
     * path is returned either way.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file = File(path)
        if (file.mkdirs()) {

        }
        return path
    }


    fun uploadPic() {
        uploadFile(mImagePath)
    }

    /**
     * Request code 5001 with RESULT_OK is the camera result. Runnable.run executes on this thread,
     * so any exception while resolving the path or starting compression reaches the catch and is
     * shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5001 && resultCode == Activity.RESULT_OK) {
            try {
                Runnable {
                    val realPathFromUri = RealPathFromUriUtils.getRealPathFromUri(this@MessageNewActivity, RxPhotoTool.imageUriFromCamera)
                    zipPic(realPathFromUri)
                }.run()
            } catch (e: Exception) {
                Logger.e("onActivityResult GET_IMAGE_BY_CAMERA Exception  " + e.message)
                var toast = Toast.makeText(this, "GET_IMAGE_BY_CAMERA Exception : " + e.message, Toast.LENGTH_SHORT)
                toast.show()
            }
        }

    }

    fun showFaceAuthChangeDeviceDialog() {
        // When RENLIAN_NV is 0, no dialog is shown, but onSend still drops the message.
        if (Constant.RENLIAN_NV == 0) {
            return
        }
        // The callback is attached after show. onFaceAuth starts the chain of permissions, camera,
        // compression, upload and live check.
        faceAuthChangeDeviceDialog = FaceAuthChangeDeviceDialog().newInstance()
        faceAuthChangeDeviceDialog?.let {
            it.show(supportFragmentManager, "faceAuth")
        }
        faceAuthChangeDeviceDialog?.let {
            it.setYesNoCallback(object : FaceAuthChangeDeviceDialog.YesNoCallback {
                override fun onFaceAuth(view: View) {
                    checkPermissionCamera()
                }

                override fun onLogout(view: View) {
                    faceAuthChangeDeviceDialog?.dismiss()
                }

            })
        }
    }
}
