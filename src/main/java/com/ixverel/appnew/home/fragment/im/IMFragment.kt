/*
 * Embeds a conversation list fragment, answers RongIM user-info lookups and turns taps into
 * profile or chat screens. Avatar and row taps record a mode and a pending target id, then call
 * getUserInfo on the view model. The single observer in dataObserver reads that result and, by
 * mode and account status, opens an activity or shows a toast. The provider sends the same request
 * for other users while no tap is pending, so those results reach the observer in mode 1, where
 * nothing happens. initEvent uses a null-safe call, so listeners attach only once initView has
 * created the child fragment.
 */
package com.ixverel.appnew.home.fragment.im

import android.arch.lifecycle.Observer
import android.net.Uri
import android.view.View
import android.widget.AdapterView

import com.orhanobut.logger.Logger
import com.ixverel.appnew.R
import com.ixverel.appnew.base.LifecycleFragment
import com.ixverel.appnew.common.Preference
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.model.HomeViewModel
import com.ixverel.appnew.im.MessageNewActivity

import io.rong.imkit.RongIM
import io.rong.imkit.model.UIConversation
import io.rong.imlib.model.UserInfo

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class IMFragment : LifecycleFragment<HomeViewModel>() {



    /**
     * Child list fragment, created in initView and recreated in onHiddenChanged if null.
     */
    var fragment: MyConversationListFragment? = null
    lateinit var uri: Uri
    /**
     * Shared mode flag read by the single observer in dataObserver; each tap sets it first, the
     * provider sets it only while no tap is pending, and in modes 2 and 3 the observer acts only
     * on the result whose id matches the pending tap.
     */
    var isItemClick = 1 //1 是会话头像点击  2是item上面头像点击  3是item点击
    /**
     * Target id of the tap still waiting for its user-info result; null means no tap is pending,
     * which lets the provider reset the mode to 1.
     */
    private var pendingId: String? = null
    /**
     * Stored in Preference under "uid" with an empty default; mAvatar works the same way and feeds
     * the provider's own-user answer.
     */
    private var mUid: String by Preference("uid", "")
    private var mAvatar: String by Preference("avatar", "")
    /**
     * Lower-cased conversation type name from the last row tap, passed with the uid to
     * MessageNewActivity.
     */
    var type: String = ""

    override fun initView() {
        super.initView()
        showSuccess()
        setUserInfoProvider()

        val mActivity = activity as HomeActivity
        fragment = MyConversationListFragment()
        uri = Uri.parse("rong://" + mActivity.applicationInfo.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "false") //设置系统会话非聚合显示
                .build()
        fragment!!.setUri(uri)
        val transaction = mActivity.supportFragmentManager.beginTransaction()
        // Hosts the child in the activity's fragment manager inside the conversationlist
        // container; commit runs asynchronously.
        transaction.add(R.id.conversationlist, fragment!!)
        transaction.commit()


    }

    override fun initEvent() {
        fragment?.setOnItemClickListenter(object : MyConversationListFragment.OnItemClickListenter {
            override fun onItemHeadClick(v: View?, data: UIConversation) {
                isItemClick = 2
                pendingId = data.conversationTargetId
                // The target id must be numeric, since toInt throws on any other string.
                mViewModel.getUserInfo(data.conversationTargetId.toInt())
            }

            override fun onItemClick(uiConversation: UIConversation, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                isItemClick = 3
                pendingId = uiConversation.conversationTargetId
                type = uiConversation.conversationType.getName().toLowerCase()
                mViewModel.getUserInfo(uiConversation.conversationTargetId.toInt())
            }

        })

    }



    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (fragment == null) {
                //会话界面
                fragment = MyConversationListFragment()
                uri = Uri.parse("rong://" + activity?.applicationInfo?.packageName).buildUpon()
                        .appendPath("conversationlist")
                        .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                        .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "false") //设置系统会话非聚合显示
                        .build()
                fragment!!.setUri(uri)
            }
        }
    }

    override fun dataObserver() {
        mViewModel.mUserInfoData.observe(this, Observer {
            it?.let {
                with(it.data ?: return@let) {
                    // Example: in mode 3 with pending "42", a provider result for "17" is dropped
                    // and "42" stays pending; in mode 1 every result passes and is ignored.
                    if (isItemClick != 1 && id != pendingId) return@let
                    // Clearing the pending id lets later provider lookups switch the mode back to
                    // 1.
                    pendingId = null
                    when (isItemClick) {
                        1 -> {

                        }
                        2 -> {
                            // Status 0 opens the profile, -1, 1 and 2 show a toast, and any other
                            // status does nothing.
                            if (status == 0) {
                                if (id != "1" && id != "2") {
                                    startActivity<PersonalActivity>("uid" to id)
                                } else {
                                    Logger.e("============官方账号===========")
                                }
                            } else if (status == -1) {
                                toast("该用户已注销")
                            } else if (status == 1) {
                                toast("该用户已被封禁")
                            } else if (status == 2) {
                                toast("该用户已被冻结")
                            }
                        }
                        3 -> {
                            // Ids "1" and "2" open the chat without checking status or
                            // authentication.
                            if (id == "1" || id == "2") {
                                startActivity<MessageNewActivity>("uid" to id, "type" to type)
                            } else {
                                // Other users need iAuthentication equal to 1; otherwise the
                                // authentication popup is shown for this fragment's view.
                                if (Constant.iAuthentication == 1) {
                                    if (status == 0) {
                                        startActivity<MessageNewActivity>("uid" to id, "type" to type)
                                    } else if (status == -1) {
                                        toast("该用户已注销")
                                    } else if (status == 1) {
                                        toast("该用户已被封禁")
                                    } else if (status == 2) {
                                        toast("该用户已被冻结")
                                    }
                                } else {
                                    initAuthenticationPopWindow(view)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setUserInfoProvider() {
        RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
            override fun getUserInfo(id: String): UserInfo? {
                // Own id is answered at once from stored values; an empty avatar gives a null
                // portrait URI.
                if (id == sUid) {
                    return if (mAvatar.isNotEmpty()) {
                        UserInfo(sUid, mNickName, Uri.parse(mAvatar))
                    } else {
                        UserInfo(sUid, mNickName, null)
                    }
                } else {
                    //调取接口
                    if (pendingId == null) isItemClick = 1
                    mViewModel.getUserInfo(id.toInt())
                }

                // Other users get null here; their data arrives later through the view-model
                // request.
                return null
            }
        }, true)
    }

    override fun onDestroy() {
        // Unregisters the provider so RongIM stops calling into this fragment after it is
        // destroyed.
        RongIM.setUserInfoProvider(null, true)
        super.onDestroy()
    }

    /**
     * Reloading only switches back to the success state.
     */
    override fun reLoad() {
        showSuccess()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_im
    }

}
