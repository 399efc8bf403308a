package com.ixverel.appnew.home.fragment.im

import io.rong.imkit.fragment.ConversationFragment

/**
 * 聊天页会话界面
 */
class NewConversationFragment : ConversationFragment()
