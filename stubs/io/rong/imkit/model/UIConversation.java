// Replaces io.rong.imkit.model.UIConversation of the RongCloud IM kit (not served): a conversation of
// the store as the conversation list shows it, with the title and portrait of its target user.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String title;
    private Uri iconUrl;
    private MessageContent messageContent;
    private long time;
    private int unReadMessageCount;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.conversationTargetId = conversation.getTargetId();
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        ui.title = user != null && user.getName() != null ? user.getName() : conversation.getTargetId();
        ui.iconUrl = user != null ? user.getPortraitUri() : null;
        ui.messageContent = conversation.getLatestMessage().getContent();
        ui.time = conversation.getLatestMessage().getSentTime();
        ui.unReadMessageCount = conversation.getUnreadMessageCount();
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    /** The sent time of the latest message, in milliseconds. */
    public long getUIConversationTime() {
        return time;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }
}
