package com.ixverel.appnew.rxdialog;

import android.view.View;

import com.ixverel.appnew.R;

/**
 * Tells that the coins do not cover the cost; "去充值" dismisses and calls onGo, "取消" only dismisses.
 */
public class BuyCoinDialog extends TipsDialog {
    public YesNoCallback yesNoCallback;

    public BuyCoinDialog newInstance(YesNoCallback callback) {
        BuyCoinDialog dialog = new BuyCoinDialog();
        dialog.yesNoCallback = callback;
        return dialog;
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_buy_coin;
    }

    @Override
    protected void onOk(View v) {
        yesNoCallback.onGo(v);
    }

    public interface YesNoCallback {
        void onGo(View view);
    }
}
