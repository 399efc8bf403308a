package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixverel.appnew.R;

/**
 * The given text with one action button, labelled "去认证" when isAuth and "确定" otherwise; the
 * button dismisses and calls onGo, the close mark only dismisses.
 */
public class OneButtonDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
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
            rootView = inflater.inflate(R.layout.dialog_one_button, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        TextView btnOk = rootView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(bundle.getString("content"));
            btnOk.setText(bundle.getBoolean("isAuth") ? "去认证" : "确定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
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
