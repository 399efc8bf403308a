/*
 * Shows a screen-wide dialog with a user's avatar, nickname, age, per-minute price and coin value,
 * plus a call area that closes the dialog and reports through YesNoCallback.call. newInstance puts
 * the display strings into the fragment arguments, which survive recreation, while the callback is
 * a plain field that does not. onCreateView inflates the layout once; initView then looks up the
 * views and fills them from the arguments, and InitEvent attaches the click handlers.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixverel.appnew.R;
import com.ixverel.appnew.common.RoundImageView;

public class CallDetailsDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    public YesNoCallback yesNoCallback;

    /**
     * Builds and returns a new dialog; the instance this is called on is left unchanged.
     */
    public CallDetailsDialog newInstance(String avatar, String nickname, String age, String price, String coin, YesNoCallback yesNoCallback) {
        CallDetailsDialog dialog = new CallDetailsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("avatar", avatar);
        bundle.putString("nickname", nickname);
        bundle.putString("age", age);
        bundle.putString("price", price);
        bundle.putString("coin", coin);
        dialog.yesNoCallback = yesNoCallback;
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog mDialog = new Dialog(getActivity(), R.style.up__dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Centred, MATCH_PARENT in both directions, with dimAmount 0.6 setting how dark the dim
        // behind the window is on a 0 to 1 scale.
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        // Not cancelable, so only the close icon or the call area dismisses it.
        setCancelable(false);
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width becomes the screen width in pixels from the display metrics, and the height
        // stays at whatever the window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);   //自己调整高度
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the cached view after removing it from any earlier parent; only the first call
        // inflates and wires the layout.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.pop_view_voice_msg, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void initView(View rootView) {
        mIvCancel = rootView.findViewById(R.id.mIvCancel);
        mRIvHeadPic = rootView.findViewById(R.id.mRIvHeadPic);
        mTvNickName = rootView.findViewById(R.id.mTvNickName);
        mTvAge = rootView.findViewById(R.id.mTvAge);
        mLlcCall = rootView.findViewById(R.id.mLlcCall);
        mTvPrice = rootView.findViewById(R.id.mTvPrice);
        mTvCoin = rootView.findViewById(R.id.mTvCoin);

        Bundle bundle = getArguments();
        // Without arguments the views keep their layout defaults, but InitEvent still attaches the
        // click handlers afterwards.
        if (bundle == null)
            return;

        // icon_def shows while the avatar loads and replaces it if loading fails.
        Glide.with(getActivity()).load(bundle.getString("avatar"))
                .error(R.mipmap.icon_def)
                .placeholder(R.mipmap.icon_def)
                .into(mRIvHeadPic);
        mTvNickName.setText(bundle.getString("nickname"));
        // Suffixes are appended to the raw strings, so a price of 20 becomes 20M币/分钟; a missing
        // value appears as the text null before the suffix.
        mTvAge.setText(bundle.getString("age") + "岁");
        mTvPrice.setText(bundle.getString("price") + "M币/分钟");
        mTvCoin.setText(bundle.getString("coin"));
    }

    private void InitEvent() {
        mIvCancel.setOnClickListener(this);
        mLlcCall.setOnClickListener(this);
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mIvCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.mLlcCall:
                // The dialog is dismissed before the call callback runs. yesNoCallback is null
                // after the fragment is recreated, so the call is skipped then.
                dismissAllowingStateLoss();
                if (yesNoCallback != null) {
                    yesNoCallback.call(view);
                }
                break;
        }
    }

    public interface YesNoCallback {

        void call(View view);

    }

    /**
     * View references filled by initView; nothing here clears them when the view is destroyed.
     */
    ImageView mIvCancel;
    RoundImageView mRIvHeadPic;
    TextView mTvNickName;
    TextView mTvAge;
    LinearLayoutCompat mLlcCall;
    TextView mTvPrice;
    TextView mTvCoin;

}
