/*
 * A base DialogFragment whose subclasses supply a layout, and may add view setup and an OK action.
 * The view is inflated and wired once, then handed back on later onCreateView calls. Clicks on the
 * three known buttons all go through onClick.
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

/**
 * Base of the tip dialogs with their own layout: btn_cancel / btn_close only dismiss, btn_ok dismisses and then calls
 * onOk; tv_content shows the "content" argument when one is given.
 */
public abstract class TipsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Kept for the fragment's whole life, so a recreated view reuses this one.
     */
    private View rootView;

    protected abstract int layoutId();

    protected void initView(View rootView) {
    }

    protected void onOk(View v) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be added to a new container, so it is detached
        // first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(layoutId(), container, false);
            // A layout may lack any of these buttons; missing ones are skipped.
            for (int id : new int[]{R.id.btn_ok, R.id.btn_cancel, R.id.btn_close}) {
                View button = rootView.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(this);
                }
            }
            // When arguments are set, the layout must hold tv_content.
            Bundle bundle = getArguments();
            if (bundle != null) {
                ((TextView) rootView.findViewById(R.id.tv_content)).setText(bundle.getString("content"));
            }
            // Runs after the content text is set, and only on the first inflation.
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dismisses even after state is saved, before the subclass action runs.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.btn_ok) {
            onOk(v);
        }
    }
}
