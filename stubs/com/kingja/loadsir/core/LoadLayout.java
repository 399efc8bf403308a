// Replaces LoadSir's LoadLayout (com.kingja.loadsir.core), which no registry serves.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands where the target was. The target stays its first child (hidden, not removed, while a state shows, so its
 * views can still be found); a state callback's view is laid over it.
 */
public class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private final View successView;
    private View stateView;

    LoadLayout(Context context, Callback.OnReloadListener onReloadListener, View successView) {
        super(context);
        this.onReloadListener = onReloadListener;
        this.successView = successView;
        addView(successView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    void showSuccess() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        successView.setVisibility(VISIBLE);
    }

    void showCallback(Class<? extends Callback> status) {
        Callback callback = callbacks.get(status);
        if (callback == null) {
            throw new IllegalArgumentException("The Callback (" + status.getSimpleName() + ") is nonexistent.");
        }
        View view = callback.obtainRootView(getContext(), onReloadListener);
        if (stateView != view) {
            if (stateView != null) {
                removeView(stateView);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            stateView = view;
        }
        successView.setVisibility(INVISIBLE);
    }
}
