// Replaces io.rong.calllib.RongCallCommon of the RongCloud call library (not served): call enums.
package io.rong.calllib;

public class RongCallCommon {

    public enum CallMediaType { AUDIO, VIDEO }

    public enum CallDisconnectedReason {
        /** Nobody answered: in this process there is no remote side to answer. */
        REMOTE_NO_RESPONSE(14);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CallErrorCode { ENGINE_NOT_FOUND }
}
