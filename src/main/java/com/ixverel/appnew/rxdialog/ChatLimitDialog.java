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
 * Shows the given limit text with an offer to become a member; "升级会员" dismisses and calls
 * onChat, "取消" only dismisses.
 */
public class ChatLimitDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    public YesNoCallback yesNoCallback;

    public ChatLimitDialog newInstance(String content, YesNoCallback callback) {
        ChatLimitDialog dialog = new ChatLimitDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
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
            rootView = inflater.inflate(R.layout.dialog_chat_limit, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            ((TextView) rootView.findViewById(R.id.tv_content)).setText(bundle.getString("content"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                dismissAllowingStateLoss();
                yesNoCallback.onChat(v);
                break;
        }
    }

    public interface YesNoCallback {
        void onChat(View view);
    }
}
