/*
 * Draws a private conversation row for the IM list. The kit asks newView for a row, then bindView
 * fills it, with RyMessageUtils supplying the name, last message and time text.
 */
package com.ixverel.appnew.provider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixverel.appnew.R
import com.ixverel.appnew.common.imutils.RyMessageUtils
import io.rong.imkit.model.ConversationProviderTag
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * 私聊会话列表item：昵称、最后一条消息、时间
 */
@ConversationProviderTag(conversationType = "private")
class MyPrivateConversationProvider : IContainerItemProvider.ConversationProvider<UIConversation> {

    override fun newView(context: Context, group: ViewGroup): View {
        // attachToRoot is false because the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.item_private_conversation, group, false)
    }

    override fun bindView(v: View, position: Int, data: UIConversation) {
        v.findViewById<TextView>(R.id.mTvName).text = RyMessageUtils.getUserName(data)
        v.findViewById<TextView>(R.id.mTvContent).text = RyMessageUtils.getMessageContent(data)
        // The conversation time is passed in its string form.
        v.findViewById<TextView>(R.id.mTvTime).text = RyMessageUtils.getTimeStateNew(data.uiConversationTime.toString())
    }
}
