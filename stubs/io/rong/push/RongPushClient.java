// Replaces io.rong.push.RongPushClient of the RongCloud push library (not served). There is no push
// service in process: the config is kept and nothing else happens.
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }
}
