/*
 * Shows a bottom-anchored, cancelable payment sheet. newInstance packs a title, tips and an amount
 * into the arguments, initView shows them and builds the payment-method rows from the Constant
 * show flags, and InitEvent wires the row list, the confirm button and the notice link. The field
 * type holds the selected method code: it is first derived from row 0 in initView, then updated on
 * every row tap. Confirming requires the agreement checkbox; when it is ticked, type is handed to
 * the callback and the sheet is dismissed. The notice link opens WebViewActivity on an address
 * made from a fixed base followed by the static PAY_URL.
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
import android.widget.Button;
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

public class ManPayAuthDialog extends DialogFragment {
    private View rootView;
    public YesNoCallback yesNoCallback;
    TextView mTvPrice, mTvTips, mTvTitle;
    ListViewForScrollView mLVPayType;
    Button mBtnOK;
    CheckBox mCheckBox;
    List<Integer> mImage;
    List<String> mStringList;
    /**
     * The default 2 applies until initView runs, and it is also kept when no method row is shown
     * at all.
     */
    int type = 2;  //1是支付宝，2是微信
    TextView tv_pay_notify;
    TextView mTvPayTips;
    /**
     * Static, so one value serves every instance of this class. It is appended unchanged to the
     * base address, and if it is unset the text null is appended.
     */
    public static String PAY_URL;

    public ManPayAuthDialog newInstance(String msg, String content, String money, YesNoCallback callback) {
        ManPayAuthDialog pageNewDialog = new ManPayAuthDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", msg);
        bundle.putString("tips", content);
        bundle.putString("money", money);
        pageNewDialog.yesNoCallback = callback;
        pageNewDialog.setArguments(bundle);
        return pageNewDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the width is forced to MATCH_PARENT, with bottom gravity; the height comes from the
        // style and window defaults. setCancelable(true) lets a back press or outside touch close
        // the sheet without any callback.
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
        // The view is reused as in the other dialogs: detached from its old parent when it already
        // exists, inflated and wired only the first time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_pay_man_auth, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    private void initView(View rootView) {
        mTvPrice = rootView.findViewById(R.id.mTvPrice);
        mTvTips = rootView.findViewById(R.id.mTvTips);
        mTvPayTips = rootView.findViewById(R.id.mTvPayTips);
        mTvTitle = rootView.findViewById(R.id.mTvTitle);
        mLVPayType = rootView.findViewById(R.id.mLVPayType);
        mBtnOK = rootView.findViewById(R.id.mBtnOK);
        mCheckBox = rootView.findViewById(R.id.mCheckBox);
        tv_pay_notify = rootView.findViewById(R.id.tv_pay_notify);
        // OR-ing in the underline flag keeps the paint flags the text view already has.
        tv_pay_notify.setPaintFlags(tv_pay_notify.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Constant.pay_tips is read directly, so it must be non-null here. An empty value hides
        // the tips line entirely.
        if (Constant.pay_tips.isEmpty()) {
            mTvPayTips.setVisibility(View.GONE);
        } else {
            mTvPayTips.setVisibility(View.VISIBLE);
            mTvPayTips.setText(Constant.pay_tips);
        }
        mTvTitle.setText(bundle.getString("title"));
        mTvTips.setText(bundle.getString("tips"));

        mImage = new ArrayList<>();
        mStringList = new ArrayList<>();
        
        // Rows are added in a fixed order, the WXPAYSHOW row before the ALIPAYSHOW row. mImage and
        // mStringList grow in step, so index i in both lists describes the same adapter row.
        if (Constant.WXPAYSHOW) {
            mImage.add(R.mipmap.icon_wechat);
            mStringList.add("微信");
        }

        if (Constant.ALIPAYSHOW) {
            mImage.add(R.mipmap.icon_pay);
            mStringList.add("支付宝");
        }
        mTvPrice.setText(bundle.getString("money"));
        PayTypeAdapter adapter = new PayTypeAdapter(getActivity(), mImage, mStringList);

        mLVPayType.setAdapter(adapter);
        // Row 0 is marked as checked even when the list is empty. The block below keeps type
        // consistent with that row.
        mLVPayType.setItemChecked(0, true);
        // Example: if only ALIPAYSHOW is true, the single row is not the WXPAYSHOW label, so type
        // becomes 1. If both flags are false the list is empty and type is set to 2.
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
        // position indexes mStringList directly, which matches the adapter order. Any row other
        // than the WXPAYSHOW label maps to 1.
        mLVPayType.setOnItemClickListener((parent, view, position, id) -> {
            if (mStringList.get(position).equals("微信")) {
                type = 2;
            } else {
                type = 1;
            }
        });

        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the checkbox is unticked, a toast appears, the sheet stays open and no
                // callback is made.
                if (!mCheckBox.isChecked()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.pay_tips_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The callback, when set, gets the type of the last selected row and runs before dismissal.
                if (yesNoCallback != null) {
                    yesNoCallback.onPay(v, type);
                }
                dismissAllowingStateLoss();
            }
        });

        tv_pay_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title and the assembled address are passed to WebViewActivity as the
                // extras title and url.
                String url = "https://api.payinfo.example" + PAY_URL;
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("title", "支付须知");
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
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
     * Called once per successful confirm with the confirm button and the selected method code.
     */
    public interface YesNoCallback {
        void onPay(View v, int type);
    }
}
