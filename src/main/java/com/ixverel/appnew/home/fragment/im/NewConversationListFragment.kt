package com.ixverel.appnew.home.fragment.im

import io.rong.imkit.fragment.ConversationListFragment

/**
 * 消息页会话列表
 */
class NewConversationListFragment : ConversationListFragment()
