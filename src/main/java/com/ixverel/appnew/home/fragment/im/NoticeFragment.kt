/*
 * Before the list starts, points it at a conversationlist URI for this app. The only query
 * parameter of that URI names the system conversation type.
 */
package com.ixverel.appnew.home.fragment.im

import android.content.Context
import android.net.Uri
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.model.Conversation

/**
 * 通知：系统会话列表
 */
class NoticeFragment : ConversationListFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setUri(Uri.parse("rong://" + context.packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false") //设置系统会话非聚合显示
                .build())
    }
}
