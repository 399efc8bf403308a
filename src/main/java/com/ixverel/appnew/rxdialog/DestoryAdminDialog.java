/*
 * Shows a non-cancelable dialog that asks for a password and reports it through YesNoCallback.
 * Callers get a shared instance from getInstance, set a callback and show it. When its view is
 * destroyed the static reference is cleared, so the next getInstance builds a new dialog. OK with
 * an empty field shows a toast and keeps the dialog open; otherwise the dialog is dismissed before
 * onOk receives the text, and cancel dismisses it before oncancel.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.ixverel.appnew.R;
import com.ixverel.appnew.application.BaseApplication;

public class DestoryAdminDialog extends DialogFragment implements View.OnClickListener {

    private static DestoryAdminDialog mInstance;
    private View rootView;
    public YesNoCallback yesNoCallback;
    private EditText mEditText;

    /**
     * Double-checked lazy creation, so callers share one dialog instance until its view is destroyed.
     */
    public static DestoryAdminDialog getInstance() {
        if (mInstance == null) {
            synchronized (DestoryAdminDialog.class) {
                if (mInstance == null) {
                    mInstance = new DestoryAdminDialog();
                }
            }
        }
        return mInstance;
    }

    /**
     * setCallback and setYesNoCallback assign the same field, and a callback must be set before
     * either button is tapped.
     */
    public final void setCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    public interface YesNoCallback {

        void onOk(String pass);

        void oncancel();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style is applied before super creates the dialog, so the dialog theme is used.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        mEditText = null;
        // Takes the same class lock as getInstance and clears the static only if it still points
        // at this dialog, so a newer instance is not dropped.
        synchronized (DestoryAdminDialog.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                yesNoCallback.oncancel();
                break;
            case R.id.btn_ok:
                String pws = mEditText.getText().toString();
                // TextUtils.isEmpty treats both null and zero-length text as empty, so input made
                // only of spaces still reaches onOk.
                if (TextUtils.isEmpty(pws)){
                    Toast.makeText(BaseApplication.Companion.getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                }else{
                    dismissAllowingStateLoss();
                    yesNoCallback.onOk(pws);
                }
                break;
        }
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
            // The layout is inflated and its buttons wired only when no view is cached.
            rootView = inflater.inflate(R.layout.dialog_destory_admin, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initEvent() {

    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        mEditText = rootView.findViewById(R.id.mEtContent);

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

}
