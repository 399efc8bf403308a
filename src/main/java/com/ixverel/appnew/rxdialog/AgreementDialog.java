/*
 * Shows a non-cancelable consent dialog whose text holds two tappable titles that open
 * WebViewActivity with URLs given through setCallback. Callers get one shared instance from
 * getInstance and must call setCallback before showing it, because the buttons and links read the
 * stored callback and URLs. Cancel dismisses the dialog and then reports oncancel, while OK only
 * reports onOk and leaves closing to the caller. The layout is inflated and wired once per view
 * lifecycle and cached in rootView.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixverel.appnew.R;
import com.ixverel.appnew.WebViewActivity;
import com.ixverel.appnew.application.BaseApplication;

public class AgreementDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Created lazily by getInstance and never reset in this class, so every call returns the same
     * object for the life of the process.
     */
    private static AgreementDialog mAgreementDialog;
    private View rootView;
    public YesNoCallback yesNoCallback;
    private TextView mTextView;
    private String xieyi;
    private String yinsi;

    public static AgreementDialog getInstance() {
        if (mAgreementDialog == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (AgreementDialog.class) {
                if (mAgreementDialog == null) {
                    mAgreementDialog = new AgreementDialog();
                }
            }
        }
        return mAgreementDialog;
    }

    /**
     * Stores the button callback plus the agreement and privacy URLs; the link spans read xieyi
     * and yinsi at tap time, so a later call changes where they lead.
     */
    public final void setCallback(YesNoCallback yesNoCallback, String xieXY, String yinsiXY) {
        this.yesNoCallback = yesNoCallback;
        xieyi=xieXY;
        yinsi=yinsiXY;
    }

    public interface YesNoCallback {

        void onOk();

        void oncancel();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback and the links are not kept across recreation, so a restored instance
        // closes itself; MainActivity shows the dialog again once its config arrives.
        if (yesNoCallback == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style is set before super builds the dialog, so the base class creates it with the
        // up_dialog theme and no title.
        setStyle(STYLE_NO_TITLE, R.style.up_dialog);
        // Back presses and outside taps do not close it, so the user must pick a button.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references makes the next onCreateView inflate and wire a fresh layout.
        rootView = null;
        mTextView = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                yesNoCallback.oncancel();
                break;
            case R.id.btn_ok:
                // OK does not dismiss, so the caller's onOk decides whether the dialog closes.
                yesNoCallback.onOk();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so the cached rootView is detached before it is
        // returned again. Inflating and wiring happen only when no view is cached.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_agreement, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void InitEvent() {

        SpannableString spStr = new SpannableString("欢迎使用好趣处。我们非常重视您的个人信息和隐私保护，在您使用好趣处之前，请您务必审慎阅读《用户协议》和《隐私政策》并充分理解所有条款内容。我们将严格按照您同意的各项条款使用您的个人信息，以便更好的为您提供服务。");
        // Offsets count characters of the text above with an exclusive end: 44 to 50 covers 《用户协议》
        // and 51 to 57 covers 《隐私政策》. Any edit to the text must move these numbers; the colour
        // span marks only the first title.
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8270f9")), 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan Xieyi = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intentWeb = new Intent(BaseApplication.Companion.getContext(), WebViewActivity.class);
                intentWeb.putExtra("title", "用户协议");
                intentWeb.putExtra("url", xieyi);
                // The context is the application rather than an activity, so the new-task flag is
                // required to start an activity from it.
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.Companion.getContext().startActivity(intentWeb);
            }
        };

        ClickableSpan Yinsi = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intentWeb = new Intent(BaseApplication.Companion.getContext(), WebViewActivity.class);
                intentWeb.putExtra("title", "隐私政策");
                intentWeb.putExtra("url", yinsi);
                intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.Companion.getContext().startActivity(intentWeb);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link styling but removes any shadow layer from the
                // privacy-policy link.
                ds.clearShadowLayer();
            }
        };


        spStr.setSpan(Xieyi, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(Yinsi, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops a tapped link from showing a coloured background while
        // pressed.
        mTextView.setHighlightColor(mTextView.getContext().getResources().getColor(R.color.transparent));
        // LinkMovementMethod passes taps on to the ClickableSpans; without it the links would not
        // respond.
        mTextView.setMovementMethod(new LinkMovementMethod());
        mTextView.setText(spStr);
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        mTextView = rootView.findViewById(R.id.tv_content);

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

}
