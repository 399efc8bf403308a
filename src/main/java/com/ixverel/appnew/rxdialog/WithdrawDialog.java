/*
 * Collects a coin amount to withdraw and shows the coin-per-yuan ratio, the account balance and
 * the withdrawable yuan passed in through newInstance. While the user types, the yuan value is
 * recomputed with integer division by the ratio. Commit accepts only a non-empty amount that is a
 * multiple of the ratio and at least one ratio's worth, then passes the typed text to the callback
 * and dismisses. Cancel or a back press dismisses without calling back.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverel.appnew.R;

public class WithdrawDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    /**
     * All three values arrive as strings. ratio must parse as a whole number, because initView
     * converts it and every later check divides by it.
     */
    public WithdrawDialog newInstance(String ratio, String AccountCount, String rmb, YesNoCallback yesNoCallback) {
        WithdrawDialog withdrawDialog = new WithdrawDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ratio", ratio);
        bundle.putString("AccountCount", AccountCount);
        bundle.putString("rmb", rmb);
        withdrawDialog.yesNoCallback = yesNoCallback;
        withdrawDialog.setArguments(bundle);
        return withdrawDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //首先设置需要getActivity()对象
        Dialog dialog = new Dialog(getActivity(), R.style.up_dialog);

        //去掉默认的标题样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // Only the width is forced, so the height follows the dialog's default.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(attributes);
        //显示的时候屏幕是否允许响应，默认true为允许响应其他事件。
        setCancelable(true);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to the display's pixel width on each start and keeps its current
        // height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dialog宽度设为屏幕宽度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * After detaching from any previous parent, the widgets inflated the first time are reused,
     * together with the ratio and text watcher set up then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_withdraw, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }


    /////////////////////////////view

    TextView mTvCoinCombo;
    TextView mTvAccountCount, mTvRmb, mTvReality;
    EditText mEtWithdraw;
    Button mBtnCommit, mBtnCancel;

    private void initView(View view) {

        mTvCoinCombo = (TextView) view.findViewById(R.id.mTvCoinCombo);
        mTvAccountCount = (TextView) view.findViewById(R.id.mTvAccountCount);
        mTvRmb = (TextView) view.findViewById(R.id.mTvRmb);
        mEtWithdraw = (EditText) view.findViewById(R.id.mEtWithdraw);
        mTvReality = (TextView) view.findViewById(R.id.mTvReality);
        mBtnCommit = (Button) view.findViewById(R.id.mBtnCommit);
        mBtnCancel = (Button) view.findViewById(R.id.mBtnCancel);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }


        // Parsed once and then shared by the text watcher and the commit check.
        ratio = Integer.parseInt(bundle.getString("ratio"));


        mTvCoinCombo.setText(bundle.getString("ratio") + "M币可提现1元");
        mTvAccountCount.setText(bundle.getString("AccountCount") + "M币");
        mTvRmb.setText("可提现：" + bundle.getString("rmb") + "元");

    }

    /**
     * Coins per yuan, as parsed from the ratio argument.
     */
    int ratio;

    private void InitEvent() {
        mEtWithdraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // With ratio 100, typing "250" shows 250 / 100 = 2 yuan and drops the remainder;
                // clearing the field clears the label.
                if (s.length() > 0) {
                    mTvReality.setText("实际提现：" + Integer.parseInt(s
                            .toString()) / ratio + "元");
                } else {
                    mTvReality.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnCommit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnCommit:
                String mount = mEtWithdraw.getText().toString();//提现数量
                // With ratio 100, "250" leaves 50 as a remainder and is rejected here, while "300"
                // passes on to the next check.
                if (!TextUtils.isEmpty(mount) && Integer.parseInt(mount) % ratio != 0) {
                    Toast.makeText(getActivity(), "请输入" + ratio + "的倍数", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This catches what the first check lets through: an empty field, and amounts such
                // as "0", whose remainder is 0 but which are below one ratio. Both get the same
                // prompt.
                if (!TextUtils.isEmpty(mount) && Integer.parseInt(mount) >= ratio) {
                    // The callback receives the raw typed text, not the yuan amount, and runs
                    // before dismissal is requested.
                    yesNoCallback.onCommit(v, mount);
                    dismissAllowingStateLoss();
                } else {
                    Toast.makeText(getActivity(), "请输入" + ratio + "的倍数", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.mBtnCancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * s is the coin amount exactly as typed, already known to be a positive multiple of the ratio.
     */
    public interface YesNoCallback {
        void onCommit(View view, String s);

    }

    public YesNoCallback yesNoCallback;


}
