// Replaces io.rong.calllib.RongCallSession of the RongCloud call library (not served): one call.
package io.rong.calllib;

public class RongCallSession {
    private final String callId;
    private final String callerUserId;
    private final String targetId;
    private final RongCallCommon.CallMediaType mediaType;

    public RongCallSession(String callId, String callerUserId, String targetId, RongCallCommon.CallMediaType mediaType) {
        this.callId = callId;
        this.callerUserId = callerUserId;
        this.targetId = targetId;
        this.mediaType = mediaType;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallerUserId() {
        return callerUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }
}
