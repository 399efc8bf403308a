/*
 * Shows a bottom-anchored, cancelable purchase sheet. newInstance packs an isBuyVip flag, a coin
 * count and an amount into the arguments; initView shows them together with the payment-method
 * rows enabled by the Constant flags. The field type tracks the chosen method: initView sets it
 * from row 0 and each row tap replaces it. The confirm view only acts when the agreement checkbox
 * is ticked, then passes type to the callback and dismisses. The underlined notice opens
 * WebViewActivity at a fixed base address followed by the static PAY_URL.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverel.appnew.R;
import com.ixverel.appnew.WebViewActivity;
import com.ixverel.appnew.common.ListViewForScrollView;
import com.ixverel.appnew.common.constant.Constant;
import com.ixverel.appnew.mine.adapter.PayTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends DialogFragment {
    private View rootView;
    public YesNoCallback yesNoCallback;
    TextView mTvMoney, mTvTips, mBtnOK, mTvCoinCount;
    ListViewForScrollView mLVPayType;
    CheckBox mCheckBox;

    List<Integer> mImage;
    List<String> mStringList;
    /**
     * Stays 2 when no rows exist. It is overwritten from row 0 in initView and by each row tap.
     */
    int type = 2;  //1是支付宝，2是微信
    TextView tv_pay_notify;
    /**
     * Static and separate from ManPayAuthDialog's field of the same name. It must be assigned
     * before the notice is tapped, or the text null is appended to the address.
     */
    public static String PAY_URL;

    public PayDialog newInstance(boolean isBuyVip, String coinCount, String money, YesNoCallback callback) {
        PayDialog pageNewDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBuyVip", isBuyVip);
        bundle.putString("coinCount", coinCount);
        bundle.putString("money", money);
        pageNewDialog.yesNoCallback = callback;
        pageNewDialog.setArguments(bundle);
        return pageNewDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bottom gravity with MATCH_PARENT width only; the height is left to the style. Being
        // cancelable, the sheet can close without the callback ever being called.
        Dialog dialog = new Dialog(getActivity(), R.style.up_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dailogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dailogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dailogWindow.setAttributes(p);
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the kept view after detaching it, so initView and InitEvent run only on the first
        // inflate.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_pay, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void initView(View rootView) {
        mTvCoinCount = rootView.findViewById(R.id.mTvCoinCount);
        mTvTips = rootView.findViewById(R.id.mTvTips);
        mTvMoney = rootView.findViewById(R.id.mTvMoney);
        mLVPayType = rootView.findViewById(R.id.mLVPayType);
        mBtnOK = rootView.findViewById(R.id.mBtnOK);
        mCheckBox = rootView.findViewById(R.id.mCheckBox);
        tv_pay_notify = rootView.findViewById(R.id.tv_pay_notify);
        tv_pay_notify.setPaintFlags(tv_pay_notify.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // isBuyVip shows or hides the amount and the coin count together. They still receive their
        // text below either way.
        if (bundle.getBoolean("isBuyVip")) {
            mTvMoney.setVisibility(View.VISIBLE);
            mTvCoinCount.setVisibility(View.VISIBLE);
        } else {
            mTvMoney.setVisibility(View.GONE);
            mTvCoinCount.setVisibility(View.GONE);
        }
        // Here the pay_tips text goes into mTvTips, which has no argument of its own. An empty
        // pay_tips hides it.
        if (Constant.pay_tips.isEmpty()) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setVisibility(View.VISIBLE);
            mTvTips.setText(Constant.pay_tips);
        }

        mImage = new ArrayList<>();
        mStringList = new ArrayList<>();

        // Images and labels are appended in step, the WXPAYSHOW row first, keeping both lists
        // aligned by index for PayTypeAdapter.
        if (Constant.WXPAYSHOW) {
            mImage.add(R.mipmap.icon_wechat);
            mStringList.add("微信");
        }

        if (Constant.ALIPAYSHOW) {
            mImage.add(R.mipmap.icon_pay);
            mStringList.add("支付宝");
        }
        mTvCoinCount.setText(bundle.getString("coinCount"));
        mTvMoney.setText(bundle.getString("money"));
        PayTypeAdapter adapter = new PayTypeAdapter(getActivity(), mImage, mStringList);

        mLVPayType.setAdapter(adapter);
        // Row 0 is pre-checked, and type is derived from that same row. Example: with both flags
        // true, row 0 is the WXPAYSHOW label, so type is 2.
        mLVPayType.setItemChecked(0, true);
        if (mStringList.size() > 0) {
            if (mStringList.get(0).equals("微信")) {
                type = 2;
            } else {
                type = 1;
            }
        } else {
            type = 2;
        }
    }

    private void InitEvent() {
        // The tapped position maps to 2 for the WXPAYSHOW label and to 1 for anything else,
        // because the list order matches the adapter.
        mLVPayType.setOnItemClickListener((parent, view, position, id) -> {
            if (mStringList.get(position).equals("微信")) {
                type = 2;
            } else {
                type = 1;
            }
        });

        tv_pay_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is a fixed base with PAY_URL appended unchanged. The title and
                // address travel as the extras title and url.
                String url = "https://api.payinfo.example" + PAY_URL;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", "支付须知");
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });


        // If the checkbox is unticked, only a toast is shown. Otherwise the callback, when set,
        // receives the current type before the sheet is dismissed.
        mBtnOK.setOnClickListener(v -> {
            if (!mCheckBox.isChecked()) {
                Toast.makeText(getContext(), getContext().getString(R.string.pay_tips_msg), Toast.LENGTH_SHORT).show();
                return;
            }
            if (yesNoCallback != null) {
                yesNoCallback.onPay(v, type);
            }
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    /**
     * Receives the clicked confirm view and the method code: 1 or 2 according to the field's
     * comment.
     */
    public interface YesNoCallback {
        void onPay(View v, int type);
    }
}
