package com.ixverel.appnew.rxdialog;

import android.os.Bundle;
import android.view.View;

import com.ixverel.appnew.R;

/**
 * Shows the given limit text with an offer to become a member; "升级会员" dismisses and calls
 * onChat, "取消" only dismisses.
 */
public class ChatLimitDialog extends TipsDialog {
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
    protected int layoutId() {
        return R.layout.dialog_chat_limit;
    }

    @Override
    protected void onOk(View v) {
        yesNoCallback.onChat(v);
    }

    public interface YesNoCallback {
        void onChat(View view);
    }
}
