// Replaces io.rong.imkit.RongContext of the RongCloud IM kit (not served): the kit's application
// context and its event bus.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {
    private static RongContext instance;
    private final EventBus eventBus = new EventBus();

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public static class EventBus {
        /** A posted UserInfo redraws the kit's screens, which read users from RongIM's cache. */
        public void post(Object event) {
            if (event instanceof UserInfo) RongIMClient.getInstance().notifyStoreChanged();
        }
    }
}
