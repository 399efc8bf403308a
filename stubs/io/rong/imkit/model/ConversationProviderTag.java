// Replaces io.rong.imkit.model.ConversationProviderTag of the RongCloud IM kit (not served): names the
// conversation type a conversation-list template (RongIM.registerConversationTemplate) draws.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {
    /** Conversation.ConversationType.getName(), e.g. "private". */
    String conversationType();
}
