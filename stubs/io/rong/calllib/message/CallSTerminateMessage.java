// Replaces io.rong.calllib.message.CallSTerminateMessage of the RongCloud call library (not served):
// the record of an ended call in a conversation.
package io.rong.calllib.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.model.MessageContent;

public class CallSTerminateMessage extends MessageContent {
    private final RongCallCommon.CallDisconnectedReason reason;
    private final RongCallCommon.CallMediaType mediaType;

    public CallSTerminateMessage(RongCallCommon.CallDisconnectedReason reason, RongCallCommon.CallMediaType mediaType) {
        this.reason = reason;
        this.mediaType = mediaType;
    }

    public RongCallCommon.CallDisconnectedReason getReason() {
        return reason;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("reason", reason.getValue());
            json.put("mediaType", mediaType.ordinal() + 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
