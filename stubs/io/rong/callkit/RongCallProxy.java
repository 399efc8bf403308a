// Replaces io.rong.callkit.RongCallProxy of the RongCloud call kit (not served): holds the app's call
// listener, which the call stand-in (io.rong.calllib.RongCallClient) tells of each call.
package io.rong.callkit;

import io.rong.calllib.IRongCallListener;

public class RongCallProxy {
    private static final RongCallProxy INSTANCE = new RongCallProxy();
    private IRongCallListener appCallListener;

    public static RongCallProxy getInstance() {
        return INSTANCE;
    }

    public void setAppCallListener(IRongCallListener listener) {
        appCallListener = listener;
    }

    public IRongCallListener getAppCallListener() {
        return appCallListener;
    }
}
