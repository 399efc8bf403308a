package com.ixverel.appnew.rxdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixverel.appnew.R;

/**
 * The given text with one action button, labelled "去认证" when isAuth and "确定" otherwise; the
 * button dismisses and calls onGo, the close mark only dismisses.
 */
public class OneButtonDialog extends TipsDialog {
    public YesNoCallback yesNoCallback;

    public OneButtonDialog newInstance(String content, boolean isAuth, YesNoCallback callback) {
        OneButtonDialog dialog = new OneButtonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putBoolean("isAuth", isAuth);
        dialog.yesNoCallback = callback;
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_one_button;
    }

    @Override
    protected void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((TextView) rootView.findViewById(R.id.btn_ok)).setText(bundle.getBoolean("isAuth") ? "去认证" : "确定");
        }
    }

    @Override
    protected void onOk(View v) {
        if (yesNoCallback != null) {
            yesNoCallback.onGo(v);
        }
    }

    public interface YesNoCallback {
        void onGo(View view);
    }
}
