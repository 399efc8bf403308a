/*
 * Shows a non-cancelable, untitled message box containing the text passed to setContent, with a
 * single OK button that dismisses it and calls onOk. The content and the callback are plain fields
 * that must be set before the dialog is shown. initView copies the content into the text view only
 * when the view is first inflated.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixverel.appnew.R;

public class MessageTipsDialog extends DialogFragment implements View.OnClickListener {
    private static MessageTipsDialog mInstance = null;
    private View rootView;
    public YesNoCallback yesNoCallback;
    public String content;

    public final void setCallback(YesNoCallback callback) {
        yesNoCallback = callback;
    }

    public final void setContent(String msg) {
        content = msg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle runs before super.onCreateDialog, so the no-title style and the dialog theme
        // apply to the Dialog created there.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            dismissAllowingStateLoss();
            // Dismissal happens before onOk. This class calls only onOk and never oncancel.
            yesNoCallback.onOk();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is never cleared, so a later onCreateView reuses the old view. Content set
        // after the first inflate is not shown.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_message_tips, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_content)).setText(content);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Both methods must be implemented, even though only onOk is reached from this dialog.
     */
    public interface YesNoCallback {
        void onOk();

        void oncancel();
    }
}
