/*
 * Extends the IM conversation list adapter so that a tap or long press on a row's portrait goes to
 * one listener that the page sets.
 */
package com.ixverel.appnew.home.fragment.im

import android.content.Context
import android.view.View
import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter

/**
 * 会话列表适配器，头像点击回调给页面
 */
class ConversationListAdapterEx(context: Context) : ConversationListAdapter(context) {

    private var mOnPortraitItemClick: OnPortraitItemClick? = null

    override fun bindView(v: View, position: Int, data: UIConversation) {
        super.bindView(v, position, data)
        // super.bindView runs first because it fills the row and its ViewHolder tag. The listeners
        // are set again on every bind, so a reused row reports the conversation it shows now.
        val holder = v.tag as ViewHolder
        holder.leftImageView.setOnClickListener {
            mOnPortraitItemClick?.onPortraitItemClick(it, data)
        }
        holder.leftImageView.setOnLongClickListener {
            // With no listener set, the long press returns false and is not consumed.
            mOnPortraitItemClick?.onPortraitItemLongClick(it, data) ?: false
        }
    }

    fun setOnPortraitItemClick(onPortraitItemClick: OnPortraitItemClick) {
        mOnPortraitItemClick = onPortraitItemClick
    }

    interface OnPortraitItemClick {
        fun onPortraitItemClick(view: View, uiConversation: UIConversation?)

        fun onPortraitItemLongClick(view: View, uiConversation: UIConversation?): Boolean
    }
}
