/*
 * A private one-to-one chat screen backed by the RongCloud IM SDK and IMMessageViewModel. At
 * startup it reads the peer uid from the intent and reads the blacklist and notification state
 * from RongIMClient. It then pages chat history through the view model, using mChatRecord as the
 * cursor. The user's own sent messages return through the ISendMessageCallback methods, and
 * incoming ones arrive on the "receive_msg" LiveDataBus channel; createMsgBean turns both into
 * adapter rows. A blacklist change first goes through the view model, then is applied in
 * RongIMClient, and then the status is re-read to switch between the input bar and the shield bar.
 */
package com.ixverel.appnew.im

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleActivity
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.imutils.SendMsgUtils
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.http.response.BaseResponse
import com.ixverel.appnew.http.response.EmptyRsp
import com.ixverel.appnew.im.adapter.IMMessageAdapter
import com.ixverel.appnew.im.rsp.MessageRsp
import com.ixverel.appnew.im.rsp.UserInfoRsp
import com.ixverel.appnew.im.viewmodel.IMMessageViewModel
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.rxdialog.MenuDialog

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import kotlinx.android.synthetic.main.activity_i_m_message.*

import org.jetbrains.anko.startActivity

class IMMessageActivity : LifecycleActivity<IMMessageViewModel>(), IRongCallback.ISendMessageCallback {

    /**
     * Null until resultCallback succeeds, so the menu treats an unknown status as not blacklisted.
     */
    private var mBlacklistStatus: RongIMClient.BlacklistStatus? = null

    private var isReConnect = false

    /**
     * The backing list handed to IMMessageAdapter; its size decides whether an older page is
     * scrolled into view.
     */
    var chatRecordBeanList = arrayListOf<MessageRsp.ListBean>()

    override fun onAttached(message: Message) {

    }

    override fun onError(message: Message, p1: RongIMClient.ErrorCode?) {


    }

    /**
     * The receive_msg observer keeps only messages sent by uid, so the user's own messages are
     * cleared from the input and appended here once the SDK reports success.
     */
    override fun onSuccess(message: Message) {
        mEtContent.setText("")
        createMsgBean(message)
    }

    override fun initView() {
        super.initView()
        showSuccess()
        // uid must be present and numeric, because the history and user-info requests call
        // uid.toInt().
        uid = intent.getStringExtra("uid")
        judgeStatus()
        mTvNickName.text = intent.getStringExtra("nickname")
        mRvMessage.run {
            layoutManager =
                    LinearLayoutManager(this@IMMessageActivity, LinearLayoutManager.VERTICAL, false)
        }
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(mEtContent.windowToken, 0)
    }

    /**
     * Reconnects only when Constant.isConnect is false, using the credentials already held by the
     * activity.
     */
    private fun judgeStatus() {
        if (!Constant.isConnect) {
            isReConnect = true
            connect(mRongCloudToken, mUid, mNickName, mAvatar)
        }
    }

    override fun initData() {
        getConversationNotificationStatus()
        refreshShieldData()
        // The adapter is created before the first history request so that the response has
        // somewhere to render.
        mIMMessageAdapter = IMMessageAdapter(this, chatRecordBeanList)
        mRvMessage.adapter = mIMMessageAdapter

        mViewModel.getUserInfo(uid.toInt())

        refreshChatRecordRequest()

    }

    //消息记录
    var mChatRecord = ""

    lateinit var mIMMessageAdapter: IMMessageAdapter
    /**
     * Starts true so the first page scrolls to the bottom; each pull-to-refresh recomputes it from
     * the cursor.
     */
    private var isFresh = true

    var uid = ""

    /**
     * Defaults to notifying until getConversationNotificationStatus answers; the menu shows this
     * value.
     */
    var isNotify = true

    override fun initEvent() {
        mIvBack.setOnClickListener {
            finish()
        }

        mEtContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // The button is enabled only while there is text; sendMsg still checks for empty
                // text in case it is called another way.
                mBtnSend.isEnabled = p0!!.isNotEmpty()
            }

        })
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setOnRefreshListener {
            // A pull with an empty cursor reloads the newest page as fresh, and any other pull
            // fetches the next page after the cursor.
            isFresh = mChatRecord == ""
            refreshChatRecordRequest()
        }
        mBtnSend.setOnClickListener {
            sendMsg()
        }

        mIvMenu.setOnClickListener {
            showMenuDialog(mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST)
        }

        mTvShield.setOnClickListener {
            mViewModel.removeBlackList(uid)
        }

    }

    private fun refreshChatRecordRequest() {
        mViewModel.chatRecordIndex(uid.toInt(), mChatRecord)

    }

    /**
     * Retries with the current cursor, so a failed older-page load resumes where it stopped.
     */
    override fun reLoad() {
        refreshChatRecordRequest()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun dataObserver() {
        mViewModel.mChatRecordIndexData.observe(this,
                Observer<BaseResponse<MessageRsp>> { t ->

                    t?.data?.run {
                        // An empty page leaves the cursor and the list untouched, so further pulls
                        // repeat the same request.
                        if (this.list.isNotEmpty()) {
                            mChatRecord = "" + this.chat_record

                            mIMMessageAdapter.refreshList(this.list, isFresh)
                            if (isFresh) {
                                // Fresh loads jump to the newest row, at itemCount - 1.
                                mRvMessage.scrollToPosition(mIMMessageAdapter.itemCount - 1)
                            } else {
                                if (chatRecordBeanList.size > 0) {
                                    // For an older page, the row at list.size - 1 is pinned to the
                                    // top with offset 0; with a 20-row page that is row 19, so the
                                    // user stays near where they were.
                                    mRvMessage.smoothScrollToPosition(this.list.size - 1)
                                    (mRvMessage.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                                            this.list.size - 1, 0
                                    )
                                }
                            }
                        }
                    }
                    // Runs for null data and for empty pages too, so the refresh spinner always
                    // stops once a response arrives.
                    mSmartRefreshLayout.finishRefresh()
                })

        mViewModel.mUserInfoData.observe(this, Observer<BaseResponse<UserInfoRsp>> { t ->
            t?.let {
                val data = it.data
                // Only status 0 updates the avatar and name; otherwise the nickname from the
                // intent stays.
                if (data != null && data.status == 0) {
                    mIMMessageAdapter.setHeadPic(data.avatar)
                    mIMMessageAdapter.setNickName(data.nickname)
                    mTvNickName.text = data.nickname
                }
            }
        })

        mViewModel.mRemoveBlackListData.observe(this, Observer<BaseResponse<EmptyRsp>> { t ->
            t?.let {
                // Any non-null response triggers the local SDK blacklist change; the response's
                // own status is not checked.
                removeFromBlacklist()
            }
        })

        mViewModel.mAddBlackListData.observe(this, Observer<BaseResponse<EmptyRsp>> { t ->
            t?.let {
                addToBlackList()
            }
        })

        //接受消息
        LiveDataBus.get().with("receive_msg").observe(this, Observer {
            when (it) {
                is Message -> {
                    // Messages from other conversations are ignored; a matching message is shown
                    // and its conversation marked read at once.
                    if (it.senderUserId == uid) {
                        createMsgBean(it)
                        showReadMsg()
                    }
                }
            }
        })

    }

    /**
     * Only TextMessage content becomes a row, and other message types are dropped. Sender and
     * target ids must parse as Int.
     */
    private fun createMsgBean(message: Message) {
        if (message.content is TextMessage) {
            val mTextMessage = message.content as TextMessage
            val mMessageRsp = MessageRsp.ListBean()
            val mContentBean = MessageRsp.ListBean.ContentBean()
            mContentBean.content = mTextMessage.content
            mMessageRsp.content = mContentBean
            mMessageRsp.from_user_id = message.senderUserId.toInt()
            mMessageRsp.to_user_id = message.targetId.toInt()
            mMessageRsp.msg_timestamp = message.sentTime
            mIMMessageAdapter.addItem(mMessageRsp)
            mRvMessage.scrollToPosition(mIMMessageAdapter.itemCount - 1)
        }
    }

    private fun sendMsg() {
        val content = mEtContent.text.toString()
        if (content.isEmpty()) {
            Toast.makeText(this@IMMessageActivity, "请输入要发送的消息内容", Toast.LENGTH_SHORT).show()
            return
        }
        // This activity is passed as the send callback, so the outcome lands in onAttached,
        // onError or onSuccess above.
        SendMsgUtils.sendTextMsg(uid, content, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_i_m_message


    }

    /**
     * Keeps the current uid and only clears the unread state again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("ly", "onNewIntent")
        showReadMsg()
    }

    /**
     * Clears unread counts for both the PRIVATE and the SYSTEM conversation keyed by uid, with no
     * result callback.
     */
    private fun showReadMsg() {
        //进入消息页面，全部消息设置为已读
        RongIM.getInstance().clearMessagesUnreadStatus(
                io.rong.imlib.model.Conversation.ConversationType.PRIVATE,
                uid, null
        )

        RongIM.getInstance().clearMessagesUnreadStatus(
                io.rong.imlib.model.Conversation.ConversationType.SYSTEM,
                uid, null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 打开弹框
     */
    private fun showMenuDialog(isInBlackList: Boolean) {
        MenuDialog().newInstance("im", isInBlackList, isNotify,
                object : MenuDialog.YesNoCallback {
                    override fun onCloseNotify(view: View) {
                        //通知设置
                        val mNotificationStatus = if (isNotify) Conversation.ConversationNotificationStatus.DO_NOT_DISTURB else Conversation.ConversationNotificationStatus.NOTIFY
                        // Requests the opposite of the current isNotify, so true asks for
                        // DO_NOT_DISTURB. On success the status is re-read rather than flipped
                        // locally, which keeps isNotify in step with the SDK.
                        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, uid, mNotificationStatus, object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            override fun onSuccess(p0: Conversation.ConversationNotificationStatus?) {
                                Toast.makeText(this@IMMessageActivity, "设置成功", Toast.LENGTH_SHORT).show()
                                getConversationNotificationStatus()
                            }

                            override fun onError(p0: RongIMClient.ErrorCode?) {
                                Toast.makeText(this@IMMessageActivity, "设置失败", Toast.LENGTH_SHORT).show()

                            }
                        })
                    }

                    override fun onAddBlackList(view: View) {
                        // isInBlackList was captured when the menu opened, so this call toggles
                        // from that snapshot.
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

    /**
     * Shared by every refreshShieldData call. IN_BLACK_LIST hides the input and send button and
     * shows the shield bar, where tapping mTvShield removes the block. Any other status restores
     * the input. Errors leave the UI unchanged.
     */
    private val resultCallback = object : RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
        override fun onSuccess(p0: RongIMClient.BlacklistStatus) {
            mBlacklistStatus = p0
            if (mBlacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
                mEtContent.visibility = View.GONE
                mBtnSend.visibility = View.GONE
                mRLShield.visibility = View.VISIBLE
            } else {
                mEtContent.visibility = View.VISIBLE
                mBtnSend.visibility = View.VISIBLE
                mRLShield.visibility = View.GONE
            }
        }

        override fun onError(errorCode: RongIMClient.ErrorCode) {
        }
    }

    private fun refreshShieldData() {
        RongIMClient.getInstance().getBlacklistStatus(uid, this.resultCallback)
    }

    private fun removeFromBlacklist() {
        // Runs after the view model's remove call answers. On success the status is re-read so
        // that resultCallback switches the bars back.
        RongIMClient.getInstance().removeFromBlacklist(uid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                Toast.makeText(this@IMMessageActivity, "取消拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Toast.makeText(this@IMMessageActivity, "取消拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun addToBlackList() {
        // Runs after the view model's add call answers, then re-reads the status so that the input
        // bar is hidden.
        RongIMClient.getInstance().addToBlacklist(uid, object : RongIMClient.OperationCallback() {

            override fun onSuccess() {
                Toast.makeText(this@IMMessageActivity, "拉黑成功", Toast.LENGTH_SHORT).show()
                refreshShieldData()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                Toast.makeText(this@IMMessageActivity, "拉黑失败$errorCode", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun getConversationNotificationStatus() {
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, uid,
                object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    override fun onSuccess(p0: Conversation.ConversationNotificationStatus) {
                        // Only a status value of 1 counts as notifying; any other value sets
                        // isNotify to false.
                        isNotify = p0.value == 1
                    }

                    override fun onError(p0: RongIMClient.ErrorCode?) {
                    }
                })
    }

    private val mStringItems = arrayOf("关闭消息提醒", "拉黑ta", "匿名举报")
}
