package com.ixverel.appnew.rxdialog;

import android.view.View;

import com.ixverel.appnew.R;

/**
 * Asks for the face check; "去认证" dismisses and calls onGo, "取消" only dismisses.
 */
public class FaceTipsDialog extends TipsDialog {
    public YesNoCallback yesNoCallback;

    public FaceTipsDialog newInstance(YesNoCallback callback) {
        FaceTipsDialog dialog = new FaceTipsDialog();
        dialog.yesNoCallback = callback;
        return dialog;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_face_tips;
    }

    @Override
    protected void onOk(View v) {
        yesNoCallback.onGo(v);
    }

    public interface YesNoCallback {
        void onGo(View view);
    }
}
