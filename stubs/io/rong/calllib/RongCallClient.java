// Replaces io.rong.calllib.RongCallClient of the RongCloud call library (not served). A plain stand-in
// with no media: a call is placed, finds nobody to answer in this process and ends at once, so no
// call is ever active to hang up.
package io.rong.calllib;

import java.util.UUID;

import io.rong.callkit.RongCallProxy;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the app's call listener that the call went out and ended unanswered, and records the
     * ended call in the private conversation with the target.
     */
    public void startCall(String targetId, RongCallCommon.CallMediaType mediaType) {
        RongCallSession session = new RongCallSession(UUID.randomUUID().toString(),
                RongIMClient.getInstance().getCurrentUserId(), targetId, mediaType);
        IRongCallListener listener = RongCallProxy.getInstance().getAppCallListener();
        if (listener != null) listener.onCallOutgoing(session, null);
        RongCallCommon.CallDisconnectedReason reason = RongCallCommon.CallDisconnectedReason.REMOTE_NO_RESPONSE;
        Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, new CallSTerminateMessage(reason, mediaType));
        message.setSenderUserId(session.getCallerUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        RongIMClient.getInstance().insertMessage(message);
        if (listener != null) listener.onCallDisconnected(session, reason);
    }

    /** No call stays active in this stand-in, so there is nothing to hang up. */
    public void hangUpCall(String callId) {
    }
}
