// Replaces LoadSir's Callback (com.kingja.loadsir.callback), which no registry serves.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/** One state screen (loading, error, empty...): its layout, shown over the registered target by a LoadService. */
public abstract class Callback {

    private View rootView;

    /** The layout resource of this state. */
    protected abstract int onCreateView();

    /** Return true when a click on this state's view is handled here, so onReload is not called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** This state's view, inflated on first use; a click on it asks the listener to reload. */
    public View obtainRootView(final Context context, final OnReloadListener onReloadListener) {
        if (rootView == null) {
            rootView = View.inflate(context, onCreateView(), null);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReloadEvent(context, rootView)) {
                        return;
                    }
                    if (onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
        }
        return rootView;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
