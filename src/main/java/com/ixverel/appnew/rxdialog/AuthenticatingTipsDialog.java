package com.ixverel.appnew.rxdialog;


import com.ixverel.appnew.R;

/**
 * Tip that the verification sent in is still under review; its one button only closes it.
 */
public class AuthenticatingTipsDialog extends TipsDialog {

    public AuthenticatingTipsDialog newInstance() {
        return new AuthenticatingTipsDialog();
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_authenticating_tips;
    }
}
