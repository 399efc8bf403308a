/*
 * Lets the user pick desired targets from a list and shows the current picks as a strip of tags
 * above it. newInstance stores a comma-separated id string and the full item list in the
 * arguments. initView marks list entries whose ids appear in that string and draws them as tags,
 * and after that every item click reported by WichListAdapter redraws the strip from the adapter's
 * getSelectData. OK joins the selected ids with commas and their texts with slashes and passes
 * both to the callback, while cancel only dismisses. The dialog fills the screen, dims what is
 * behind it and ignores the back key.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixverel.appnew.R;
import com.ixverel.appnew.mine.rsp.ExpectPeople;
import com.ixverel.appnew.rxdialog.adapter.WichListAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collection;

public class WishListDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Entries matched from the incoming id string; used only for the first tag strip before any
     * item click.
     */
    ArrayList<ExpectPeople> selectList = new ArrayList<>();
    /**
     * Holds the incoming ids at first and is overwritten by the joined ids when OK is pressed.
     */
    String resultids = "";

    /**
     * The list travels as a Serializable argument. The callback is set on the field, so a fragment
     * re-created by the system has no callback and OK then does nothing beyond dismissing.
     */
    public WishListDialog newInstance(String ids, ArrayList<ExpectPeople> list, YesNoCallback yesNoCallback) {
        WishListDialog wishListDialog = new WishListDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ids", ids);
        bundle.putSerializable("list", list);
        wishListDialog.yesNoCallback = yesNoCallback;
        wishListDialog.setArguments(bundle);
        return wishListDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //首先设置需要getActivity()对象
        Dialog dialog = new Dialog(getActivity(), R.style.up__dialog);

        //去掉默认的标题样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        //对话框以外的区域是否变暗
        attributes.dimAmount = 0.6f;
        window.setAttributes(attributes);
        //显示的时候屏幕是否允许响应，默认true为允许响应其他事件。
        setCancelable(false);

        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the full display width in pixels on each start, keeping the height attribute
        // set in onCreateDialog.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dialog宽度设为屏幕宽度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_wish_list, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }

    TextView mIvCancel;
    TagFlowLayout mFlowLayout;
    TextView mBtnOK;
    ListView mListView;

    private void initView(View view) {
        mIvCancel = (TextView) view.findViewById(R.id.mIvCancel);
        mFlowLayout = (TagFlowLayout) view.findViewById(R.id.mFlowLayout);
        mBtnOK = (TextView) view.findViewById(R.id.mBtnOK);
        mListView = (ListView) view.findViewById(R.id.mListView);


        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // The passed items are gathered into this field's own list, which both the adapter and the
        // selection matching below work on.
        list = new ArrayList<>();
        list.clear();
        list.addAll((Collection<? extends ExpectPeople>) bundle.getSerializable("list"));

        mWichListAdapter = new WichListAdapter(getActivity(), list);

        resultids = bundle.getString("ids");

        // With no incoming ids, the strip starts from whatever getSelectData reports.
        if (TextUtils.isEmpty(resultids)) {

            mFlowLayout.setAdapter(new TagAdapter<ExpectPeople>(mWichListAdapter.getSelectData()) {
                @Override
                public View getView(FlowLayout parent, int position, ExpectPeople s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_wish_text,
                            mFlowLayout, false);
                    tv.setText(s.getText());
                    return tv;
                }

            });
        } else {
            // For example, ids "3,7" against list ids 3, 5 and 7 flag entries 3 and 7 and add them
            // to selectList in the order of the string. Ids are compared as strings, so " 7" with
            // a space matches nothing, and an id repeated in the string adds the same entry twice.
            String[] strings = resultids.split(",");
            selectList.clear();
            for (int i = 0; i < strings.length; i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (strings[i].equals(list.get(j).getId() + "")) {
                        list.get(j).setSelect(true);
                        selectList.add(list.get(j));
                    }
                }
            }

            mFlowLayout.setAdapter(new TagAdapter<ExpectPeople>(selectList) {
                @Override
                public View getView(FlowLayout parent, int position, ExpectPeople s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_wish_text,
                            mFlowLayout, false);
                    tv.setText(s.getText());
                    return tv;
                }

            });
        }
        // The list adapter is attached last, after the selection flags have been set on the
        // entries it displays.
        mListView.setAdapter(mWichListAdapter);
    }

    private WichListAdapter mWichListAdapter;

    private void InitEvent() {
        mIvCancel.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
        // Each item click builds a new TagAdapter from getSelectData, which replaces the initial
        // strip built from selectList.
        mWichListAdapter.setOnItemClickListener((v, pos) -> {
            mFlowLayout.setAdapter(new TagAdapter<ExpectPeople>(mWichListAdapter.getSelectData()) {
                @Override
                public View getView(FlowLayout parent, int position, ExpectPeople s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_wish_text,
                            mFlowLayout, false);
                    tv.setText(s.getText());
                    return tv;
                }

            });
        });
    }


    ArrayList<ExpectPeople> list;


    public void setYesNoCallback(YesNoCallback yesNoCallback) {
        this.yesNoCallback = yesNoCallback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.mBtnOK:
                dismissAllowingStateLoss();
                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer2 = new StringBuffer();
                // For example, selected items (3, "A") and (7, "B") give buffer "A/B/" and buffer2
                // "3,7,". Dropping the trailing separator below yields ids "3,7" and text "A/B".
                for (int i = 0; i < mWichListAdapter.getSelectData().size(); i++) {
                    buffer.append(mWichListAdapter.getSelectData().get(i).getText());
                    buffer.append("/");
                    buffer2.append(mWichListAdapter.getSelectData().get(i).getId());
                    buffer2.append(",");
                }
                // An empty buffer2 means nothing was selected; returning here guarantees that the
                // substring calls below have at least one trailing separator to remove.
                if(buffer2.toString().isEmpty()){
                    Toast.makeText(getActivity(),"请选择期望对象",Toast.LENGTH_SHORT).show();
                    return;
                }

                resultids = buffer2.toString().substring(0,
                        buffer2.toString().length() - 1);
                String result = buffer.toString();
                buffer2.setLength(0);
                buffer.setLength(0);
                if (resultids.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择期望对象", Toast.LENGTH_SHORT).show();
                } else if (yesNoCallback != null) {
                    // Nothing is reported when no callback is set.
                    yesNoCallback.ok(v, resultids, result.substring(0, result.length() - 1));
                }
                break;
        }
    }


    /**
     * ids is comma-joined and s is slash-joined, both in getSelectData order, and view is the OK
     * button that was tapped.
     */
    public interface YesNoCallback {
        void ok(View view, String ids, String s);

    }

    public YesNoCallback yesNoCallback;


}
