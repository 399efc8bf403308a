package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixverel.appnew.R;

/**
 * Tells that the coins do not cover the cost; "去充值" dismisses and calls onGo, "取消" only dismisses.
 */
public class BuyCoinDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    public YesNoCallback yesNoCallback;

    public BuyCoinDialog newInstance(YesNoCallback callback) {
        BuyCoinDialog dialog = new BuyCoinDialog();
        dialog.yesNoCallback = callback;
        return dialog;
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
            rootView = inflater.inflate(R.layout.dialog_buy_coin, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                dismissAllowingStateLoss();
                yesNoCallback.onGo(v);
                break;
        }
    }

    public interface YesNoCallback {
        void onGo(View view);
    }
}
