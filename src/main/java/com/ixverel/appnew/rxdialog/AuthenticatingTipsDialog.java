package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixverel.appnew.R;

/**
 * Tip that the verification sent in is still under review; its one button only closes it.
 */
public class AuthenticatingTipsDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;

    public AuthenticatingTipsDialog newInstance() {
        return new AuthenticatingTipsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView is detached from its old parent; it cannot be added twice.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_authenticating_tips, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismissAllowingStateLoss();
        }
    }
}
