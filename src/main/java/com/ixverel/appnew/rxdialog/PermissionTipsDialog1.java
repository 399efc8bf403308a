/*
 * Shows a non-cancelable, untitled permission-tips dialog with a single OK button, kept as one
 * lazily created shared instance. getInstance hands back the same fragment until its view is
 * destroyed; onDestroyView then clears the shared reference so the next call builds a fresh
 * fragment. Tapping OK dismisses the dialog and forwards to the registered YesNoCallback's onOk,
 * while oncancel is declared but not called anywhere in this class.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixverel.appnew.R;

public class PermissionTipsDialog1 extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Receives the OK tap; setCallback and setYesNoCallback both write this same field, and it may
     * be null.
     */
    public PermissionTipsDialog1.YesNoCallback yesNoCallback;
    public final void setCallback(PermissionTipsDialog1.YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }


    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * replacing an instance another thread has just created.
     */
    public static PermissionTipsDialog1 getInstance() {
        if (mInstance == null) {
            synchronized (PermissionTipsDialog1.class) {
                if (null == mInstance) {
                    mInstance = new PermissionTipsDialog1();
                }
            }
        }
        return mInstance;
    }

    /**
     * Shared reference returned by getInstance and cleared again in onDestroyView.
     */
    private static PermissionTipsDialog1 mInstance;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //指定自定义样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        // With cancel disabled, the back key does not close the dialog, so the OK button is its
        // only way out.
        setCancelable(false);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clears the shared reference only when it still points at this fragment, so tearing down
        // an older instance cannot drop a newer one.
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Dismissal is requested before onOk runs. yesNoCallback may be unset after recreation.
                dismissAllowingStateLoss();
                if (yesNoCallback != null) {
                    yesNoCallback.onOk();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is released in onDestroyView. A view can have only one parent, so it is
        // detached from the old one before being returned again. Inflating and wiring happen only
        // once.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_permissions_tips1, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void setYesNoCallback(PermissionTipsDialog1.YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The OK button is the only control this class wires, so only onOk is reached from here.
     */
    public interface YesNoCallback {
        void onOk();

        void oncancel();
    }
}
