// Replaces Alibaba's real-person verification SDK (com.alibaba.security.rp), which no registry serves.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the verification service: no face check can be made here, so every start ends with
 * AUDIT_NOT (not verified) and a code telling that the service is unavailable; it never answers AUDIT_PASS.
 */
public class RPSDK {
    /** Code given with AUDIT_NOT when the verification could not be run at all. */
    private static final String CODE_SERVICE_UNAVAILABLE = "-10";

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    public static void start(String verifyToken, Context context, final RPCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuditResult(AUDIT.AUDIT_NOT, CODE_SERVICE_UNAVAILABLE));
    }
}
