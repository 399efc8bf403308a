/*
 * Shows a non-cancelable permission prompt as a single lazily created fragment obtained from
 * getInstance, with one OK button that dismisses it and calls onOk when a callback is set.
 * onDestroyView clears rootView, so each time the fragment's view is recreated the layout is
 * inflated and wired again.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixverel.appnew.R;

public class PermissionTipsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the one fragment returned by getInstance. It is assigned once and never reset here.
     */
    private static PermissionTipsDialog mInstance = null;
    private View rootView;
    public YesNoCallback yesNoCallback;

    /**
     * Lazy shared instance built with double-checked locking. Every call returns the same
     * fragment, so its callback carries over between shows.
     */
    public static PermissionTipsDialog getInstance() {
        if (mInstance == null) {
            synchronized (PermissionTipsDialog.class) {
                if (mInstance == null) {
                    mInstance = new PermissionTipsDialog();
                }
            }
        }
        return mInstance;
    }


    public final void setCallback(YesNoCallback callback) {
        yesNoCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        // Back presses and outside touches cannot close the prompt; only the OK button dismisses
        // it.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference forces a fresh inflate on the next onCreateView instead of
        // reusing a view from an earlier show.
        rootView = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismissAllowingStateLoss();
            // Dismissal happens first. The callback is optional, and oncancel is never called from
            // this class.
            if (yesNoCallback != null) {
                yesNoCallback.onOk();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is released in onDestroyView; if it is still present it must be detached
        // from its previous parent before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_permissions_tips, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Only the OK button is wired; the layout shows no other text.
     */
    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The implementer supplies both methods, though only onOk is reached from this dialog.
     */
    public interface YesNoCallback {
        void onOk();

        void oncancel();
    }
}
