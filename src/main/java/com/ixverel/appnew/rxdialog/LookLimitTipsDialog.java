/*
 * Shows a full-screen, non-cancelable prompt about a viewing limit, built from the title, limit
 * count, price, isLook flag and type string that newInstance packs into the fragment arguments.
 * The layout is inflated once in onCreateView. initView then fills the texts from those arguments,
 * and InitEvent routes the three clickable views to onClick. Each of the three clicks dismisses
 * the dialog before reporting the choice through the YesNoCallback given to newInstance or
 * setYesNoCallback.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverel.appnew.R;

public class LookLimitTipsDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    public YesNoCallback yesNoCallback;
    ImageView mIvCancel;
    TextView mTvTitle, mTvContent, mTvBuy, mTvVIP;

    /**
     * Builds and returns a separate fragment instead of configuring this one. Only the five values
     * go into the argument Bundle. The callback is held in a plain field.
     */
    public LookLimitTipsDialog newInstance(boolean isLook, String msg, String type, String msgcontent, String price, YesNoCallback callback) {
        LookLimitTipsDialog pageNewDialog = new LookLimitTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLook", isLook);
        bundle.putString("title", msg);
        bundle.putString("type", type);
        bundle.putString("limit", msgcontent);
        bundle.putString("price", price);
        pageNewDialog.yesNoCallback = callback;
        pageNewDialog.setArguments(bundle);
        return pageNewDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is centred, fills the screen in both directions and dims what lies behind by
        // 0.6. setCancelable(false) keeps back presses and outside touches from closing it, so
        // only the three views in onClick can.
        Dialog dialog = new Dialog(getActivity(), R.style.up__dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dailogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dailogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p.dimAmount = 0.6f;
        dailogWindow.setAttributes(p);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the display's pixel width. Height reuses whatever the window attributes
        // hold at this point, which is MATCH_PARENT from onCreateDialog unless something changed
        // it.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives after the first inflate and is detached from its old parent so it can
        // be attached again. initView and InitEvent run only on the first inflate, so the
        // arguments are read once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_look_limit_tips, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void initView(View rootView) {
        mIvCancel = rootView.findViewById(R.id.mIvCancel);
        mTvTitle = rootView.findViewById(R.id.mTvTitle);
        mTvContent = rootView.findViewById(R.id.mTvContent);
        mTvBuy = rootView.findViewById(R.id.mTvBuy);
        mTvVIP = rootView.findViewById(R.id.mTvVIP);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Price and limit are spliced into fixed labels exactly as given, with no formatting. A
        // key that is missing from the Bundle shows up as the text null.
        mTvBuy.setText("付费查看(" + bundle.getString("price") + "元）");
        mTvTitle.setText(bundle.getString("title"));
        mTvContent.setText("非会员用户只能免费查看" + bundle.getString("limit") + "位女士");
        // isLook changes only the wording of the membership button, not its behaviour.
        if (bundle.getBoolean("isLook")) {
            mTvVIP.setText("成为会员，免费查看");
        } else {
            mTvVIP.setText("成为会员，免费解锁");
        }
        // A type of noButton hides the buy button and shows the limit text. Any other value does
        // the reverse, so exactly one of the two is visible.
        if (bundle.getString("type").equals("noButton")) {
            mTvBuy.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        } else {
            mTvBuy.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
        }
    }

    private void InitEvent() {
        mIvCancel.setOnClickListener(this);
        mTvBuy.setOnClickListener(this);
        mTvVIP.setOnClickListener(this);
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }


    @Override
    public void onClick(View v) {
        // In every branch the dialog is dismissed first and the callback runs afterwards, while
        // dismissal is already under way.
        switch (v.getId()) {
            case R.id.mIvCancel:
                dismissAllowingStateLoss();
                if (yesNoCallback != null) {
                    yesNoCallback.onClose();
                }
                break;
            case R.id.mTvBuy:
                dismissAllowingStateLoss();
                if (yesNoCallback != null) {
                    yesNoCallback.onBUY(v);
                }
                break;
            case R.id.mTvVIP:
                dismissAllowingStateLoss();
                yesNoCallback.onVIP(v);
                break;
        }

    }

    /**
     * Receives the user's choice. onVIP and onBUY get the clicked view, and onClose gets no
     * arguments.
     */
    public interface YesNoCallback {
        void onVIP(View v);

        void onBUY(View v);

        void onClose();
    }

}
