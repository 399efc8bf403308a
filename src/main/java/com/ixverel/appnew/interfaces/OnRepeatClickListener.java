/*
 * Click listener that passes a tap on to onRepeatClick only when RxTool.isFastClick(1000) reports
 * no recent click; otherwise it shows a toast asking the user not to tap again.
 */
package com.ixverel.appnew.interfaces;

import android.view.View;

import com.ixverel.appnew.rx.RxToast;
import com.ixverel.appnew.rx.RxTool;

public abstract class OnRepeatClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onClick(View v) {
        if (!RxTool.isFastClick(1000)) {
            onRepeatClick(v);
        } else {
            RxToast.normal("请不要重复点击");
        }
    }

    // 不重复的click方法
    public abstract void onRepeatClick(View v);
}
