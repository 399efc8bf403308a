/*
 * Shows a non-cancelable, screen-wide dialog with a face-authentication button and a logout
 * button, each passing its click to YesNoCallback. The face-auth button leaves the dialog open,
 * while logout dismisses it before calling onLogout. The Dialog built in onCreateDialog is kept in
 * a field so isShowing can report its state.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ixverel.appnew.R;

public class FaceAuthChangeDeviceDialog extends DialogFragment {

    private View rootView;
    public YesNoCallback yesNoCallback;

    /**
     * Both factories return a new dialog without touching the one they are called on. One sets the
     * callback and the other leaves it to setYesNoCallback, which must run before a button is
     * tapped.
     */
    public FaceAuthChangeDeviceDialog newInstance(YesNoCallback yesNoCallback) {
        FaceAuthChangeDeviceDialog addFriendDialog = new FaceAuthChangeDeviceDialog();
        addFriendDialog.yesNoCallback = yesNoCallback;
        return addFriendDialog;
    }

    public FaceAuthChangeDeviceDialog newInstance() {
        FaceAuthChangeDeviceDialog addFriendDialog = new FaceAuthChangeDeviceDialog();
        return addFriendDialog;
    }

    /**
     * Set by onCreateDialog and read by isShowing.
     */
    Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is MATCH_PARENT here; onStart later sets it to the screen width in pixels and
        // keeps the current height.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);   //自己调整高度
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_face_auth_change_device, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void InitEvent() {

    }

    private void initView(View rootView) {
        mBtnFaceAuth = rootView.findViewById(R.id.mBtnFaceAuth);
        mBtnLogout = rootView.findViewById(R.id.mBtnLogout);

        mBtnFaceAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so the dialog stays on screen while onFaceAuth runs
                // and after it returns.
                yesNoCallback.onFaceAuth(v);
            }
        });
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when onLogout runs.
                dismissAllowingStateLoss();
                yesNoCallback.onLogout(v);
            }
        });
    }

    Button mBtnFaceAuth;
    Button mBtnLogout;

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    public boolean isShowing() {
        // Before onCreateDialog has run there is no dialog, so it counts as not showing.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    public interface YesNoCallback {
        void onFaceAuth(View v);

        void onLogout(View v);
    }

}
