package com.ixverel.appnew.common.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to px, rounded: 100 dp at density 3 is 300 px.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
