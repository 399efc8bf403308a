/*
 * Hosts a RongIM conversation list and routes taps on it through a user-info lookup before opening
 * a profile or chat screen, or showing a status toast. initView adds the list fragment and
 * registers the user-info provider, and initEvent registers the click listeners. Each tap records
 * the target id in mClickTargetId and a mode in isItemClick, then asks the view model for that
 * user. dataObserver then picks the action from the stored mode, but only when the response id
 * matches the recorded target. onDestroy unregisters the global RongIM callbacks.
 */
package com.ixverel.appnew.home.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.Toast

import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.fragment.im.ConversationListAdapterEx
import com.ixverel.appnew.home.fragment.im.NewConversationListFragment
import com.ixverel.appnew.home.model.HomeViewModel
import com.ixverel.appnew.im.MessageNewActivity

import io.rong.imkit.RongContext
import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.UserInfo

import org.jetbrains.anko.support.v4.startActivity

class NewMessageFragment : LifecycleFragment<HomeViewModel>() {

    private var mUid: String by Preference("uid", "")
    private var mAvatar: String by Preference("avatar", "")
    lateinit var mConversationListAdapterEx: ConversationListAdapterEx
    /**
     * Selects the branch in dataObserver: 1 only refreshes the RongIM user cache, 2 comes from a
     * portrait tap and 3 from a conversation tap.
     */
    var isItemClick =1
    /**
     * Id of the last tapped conversation; modes 2 and 3 reset it to null once handled, so later
     * lookups fall back to mode 1.
     */
    private var mClickTargetId: String? = null
    var conversationType: ConversationType? = null
    var fragment: NewConversationListFragment?=null
    lateinit var uri: Uri
    /**
     * Lowercased conversation type name of the last tapped conversation, passed as "type" to
     * MessageNewActivity.
     */
    var type=""

    override fun initView() {
        super.initView()
        showSuccess()
        initRongCloud()
        setUserInfoProvider()
    }

    @SuppressLint("ResourceType")
    private fun initRongCloud() {
        fragment = NewConversationListFragment()
        mConversationListAdapterEx = ConversationListAdapterEx(RongContext.getInstance())
        fragment?.setAdapter(mConversationListAdapterEx)
        // The list fragment reads this URI for its display settings, so it is set before the
        // fragment is added to the container.
        uri = Uri.parse("rong://" + activity?.applicationInfo?.packageName).buildUpon()
            .appendPath("conversationlist")
            .appendQueryParameter(
                ConversationType.PRIVATE.getName(),
                "false"
            ) // 设置私聊会话非聚合显示
            .appendQueryParameter(ConversationType.SYSTEM.getName(), "false")    // 设置系统会话非聚合显示
            .build()
        fragment!!.setUri(uri)
        // The transaction uses the host activity's fragment manager; if activity is null, nothing
        // is added.
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.add(R.id.conversationlist, this.fragment!!)
        transaction?.commit()
    }

    override fun initEvent() {
        // Portrait taps use mode 2, which leads to the profile screen or a status toast once the
        // user info arrives.
        mConversationListAdapterEx.setOnPortraitItemClick(object : ConversationListAdapterEx.OnPortraitItemClick {
            override fun onPortraitItemClick(view : View, uiConversation: UIConversation?) {
                isItemClick = 2
                mClickTargetId = uiConversation?.conversationTargetId
                // Target ids must be numeric strings; toInt throws NumberFormatException
                // otherwise.
                uiConversation?.conversationTargetId?.let { mViewModel.getUserInfo(it.toInt()) }
            }

            override fun onPortraitItemLongClick(view : View, conversation: UIConversation?): Boolean {
                return false
            }
        })

        // The listener is registered on RongIM globally, so it stays active until onDestroy clears
        // it.
        RongIM.setConversationListBehaviorListener(object : RongIM.ConversationListBehaviorListener {
            override fun onConversationClick(context: Context, view: View, conversation: UIConversation?): Boolean {
                isItemClick = 3
                mClickTargetId = conversation?.conversationTargetId
                if (conversation!=null){
                    val conversationType = conversation.conversationType
                    if (conversationType!=null){
                        this@NewMessageFragment.conversationType = conversationType
                    }
                }
                type= conversation?.conversationType?.getName()?.toLowerCase().toString()
                conversation?.conversationTargetId?.let { mViewModel.getUserInfo(it.toInt()) }
                // Returning true marks the tap as handled here, so the chat opens only after the
                // mode-3 lookup in dataObserver.
                return true
            }

            // The remaining callbacks return false, leaving long clicks and portrait clicks to the
            // SDK's default behavior.
            override fun onConversationLongClick(context: Context, view: View, conversation: UIConversation?): Boolean {
                return false
            }

            override fun onConversationPortraitClick(context: Context, conversationType: ConversationType, targetId: String): Boolean {
                return false
            }

            override fun onConversationPortraitLongClick(context: Context, conversationType: ConversationType, targetId: String): Boolean {
                return false
            }

        })

    }

   /**
    * When the fragment is shown again and no list fragment exists, this rebuilds the fragment,
    * adapter and URI the same way initRongCloud does.
    */
   override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (fragment == null) {
                fragment = NewConversationListFragment()
                mConversationListAdapterEx = ConversationListAdapterEx(RongContext.getInstance())
                fragment?.setAdapter(mConversationListAdapterEx)
                uri = Uri.parse("rong://" + activity?.applicationInfo?.packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(
                        Conversation.ConversationType.PRIVATE.getName(),"false"
                    ) // 设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")    // 设置系统会话非聚合显示
                    .build()
                fragment!!.setUri(uri)
            }
        }
    }

    /**
     * 设置用户信息提供者
     */
    private fun setUserInfoProvider() {
        // The second argument asks RongIM to cache the returned info. Lookups for other users
        // finish later, and their results reach the cache through mode 1 in dataObserver.
        RongIM.setUserInfoProvider({ userId: String ->
            if (userId == sUid) {
                return@setUserInfoProvider if (mAvatar.isNotEmpty()) {
                    UserInfo(sUid, mNickName, Uri.parse(mAvatar))
                } else {
                    UserInfo(sUid, mNickName, null)
                }
            } else {
                Constant.mToken = sToken
                Logger.e("=========MessageFragment===========")
                // With no pending tap, the mode is forced to 1 so the response only refreshes the
                // cache. If a tap is pending, the id check in dataObserver still sends unrelated
                // responses to mode 1.
                if (mClickTargetId == null) isItemClick = 1
                mViewModel.getUserInfo(userId.toInt())
            }
            // Other users get null for now; their info comes in asynchronously.
            null
        }, true)
    }

    override fun dataObserver() {
        mViewModel.mUserInfoData.observe(this, Observer {response ->
            response?.let {
                val data=response.data
                if (data!=null){
                    // Example: after a conversation tap on "25", isItemClick is 3. A response for
                    // "25" runs mode 3, while a provider response for "40" arriving meanwhile runs
                    // mode 1.
                    when(if (data.id == mClickTargetId) isItemClick else 1){
                        1->{
                            // Users with status -1 are not written into the RongIM cache.
                            if (data.status!=-1){
                                RongIM.getInstance().refreshUserInfoCache(UserInfo(data.id, data.nickname, Uri.parse(data.avatar)))
                            }
                        }
                        2->{
                            mClickTargetId = null
                            when (data.status) {
                                0 -> {
                                    // Ids "1" and "2" never open a profile screen; only a log line
                                    // is written.
                                    if (data.id== "1"||data.id=="2"){
                                        Logger.e("============官方账号===========")
                                    }else{
                                        startActivity<PersonalActivity>(
                                            "uid" to data.id
                                        )
                                    }
                                }
                                -1 -> {
                                    Toast.makeText(requireActivity(), "该用户已注销", Toast.LENGTH_SHORT).show()
                                }
                                1 -> {
                                    Toast.makeText(requireActivity(), "该用户已被封禁", Toast.LENGTH_SHORT).show()
                                }
                                2 -> {
                                    Toast.makeText(requireActivity(), "该用户已被冻结", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        3->{
                            mClickTargetId = null
                            if (conversationType!=null){
                                // The unread status is cleared before the chat opens. The callback
                                // only logs, so a failure does not block navigation.
                                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, data.id,object : RongIMClient.ResultCallback<Boolean>() {
                                    override fun onSuccess(aBoolean: Boolean?) {
                                        Logger.e("=====onSuccess======$aBoolean")
                                    }

                                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                        Logger.e("=====onError======$errorCode")
                                    }
                                })
                            }
                            // Ids "1" and "2" open the chat regardless of status or
                            // authentication.
                            if (data.id== "1"||data.id=="2"){
                                startActivity<MessageNewActivity>(
                                    "uid" to data.id,"type" to type
                                )
                            }else{
                                // For other users, the chat opens only when
                                // Constant.iAuthentication is 1 and the user's status is 0.
                                if (Constant.iAuthentication ==1){
                                    when (data.status) {
                                        0 -> {
                                            startActivity<MessageNewActivity>(
                                                    "uid" to data.id,"type" to type
                                            )
                                        }
                                        -1 -> {
                                            Toast.makeText(requireActivity(), "该用户已注销", Toast.LENGTH_SHORT).show()
                                        }
                                        1 -> {
                                            Toast.makeText(requireActivity(), "该用户已被封禁", Toast.LENGTH_SHORT).show()
                                        }
                                        2 -> {
                                            Toast.makeText(requireActivity(), "该用户已被冻结", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                }else{
                                    // Otherwise the chat is not opened, and
                                    // initAuthenticationPopWindow is called with this fragment's
                                    // root view.
                                    initAuthenticationPopWindow(view)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Both RongIM registrations are global and capture this fragment, so they are cleared before
     * it is destroyed.
     */
    override fun onDestroy() {
        RongIM.setConversationListBehaviorListener(null)
        RongIM.setUserInfoProvider(null, true)
        super.onDestroy()
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_message
}
