/*
 * Conversation list fragment that passes row taps and portrait taps to one page listener. It does
 * this through ConversationListAdapterEx, which it installs when the fragment is attached.
 */
package com.ixverel.appnew.home.fragment.im

import android.content.Context
import android.view.View
import android.widget.AdapterView
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imkit.model.UIConversation

/**
 * 会话列表，item和头像点击回调给页面
 */
class MyConversationListFragment : ConversationListFragment() {

    private var mOnItemClickListenter: OnItemClickListenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The custom adapter is built on attach, once a context exists, and replaces the list's
        // adapter.
        val adapter = ConversationListAdapterEx(context)
        adapter.setOnPortraitItemClick(object : ConversationListAdapterEx.OnPortraitItemClick {
            override fun onPortraitItemClick(view: View, uiConversation: UIConversation?) {
                // A head tap reaches the page only when both the conversation and the listener are
                // present.
                uiConversation?.let { mOnItemClickListenter?.onItemHeadClick(view, it) }
            }

            override fun onPortraitItemLongClick(view: View, uiConversation: UIConversation?): Boolean {
                // Long presses on a portrait are not consumed.
                return false
            }
        })
        setAdapter(adapter)
    }

    /**
     * Overrides the parent's tap handling without calling super, so only the page listener reacts.
     * With no listener set, a tap does nothing.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val uiConversation = parent.getItemAtPosition(position) as UIConversation
        mOnItemClickListenter?.onItemClick(uiConversation, parent, view, position, id)
    }

    fun setOnItemClickListenter(onItemClickListenter: OnItemClickListenter) {
        mOnItemClickListenter = onItemClickListenter
    }

    interface OnItemClickListenter {
        fun onItemHeadClick(v: View?, data: UIConversation)

        fun onItemClick(uiConversation: UIConversation, parent: AdapterView<*>?, view: View?, position: Int, id: Long)
    }
}
