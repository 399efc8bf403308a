/*
 * Shows a short toast on the context stored by RxTool.init, which must run first.
 */
package com.ixverel.appnew.rx;

import android.widget.Toast;

public class RxToast {

    public static void normal(String message) {
        Toast.makeText(RxTool.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
