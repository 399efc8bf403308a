/*
 * Shows a bottom-anchored dialog that the user cannot dismiss by tapping outside it. The dialog
 * has two linked pickers for choosing a career domain and a job within that domain. Both are
 * filled from a serialized list of Career entries passed in the arguments. The view is built once,
 * and its pickers start on the first domain. Scrolling the domain picker rebuilds the job picker's
 * entries, and the two listeners keep dPOS and work in step with what is shown. Confirming
 * dismisses the dialog and hands the selected job text to a YesNoCallback, while cancelling only
 * dismisses.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixverel.appnew.R;
import com.ixverel.appnew.common.TextConfigNumberPicker;
import com.ixverel.appnew.mine.rsp.Career;
import com.ixverel.appnew.mine.rsp.Item;

import java.util.ArrayList;
import java.util.Collection;

public class WorkDialog extends DialogFragment implements View.OnClickListener{
    private View rootView;
    TextView mIvCancel;
    TextView mIvOk;
    TextConfigNumberPicker mTCNPDomain;
    TextConfigNumberPicker mTCNPWork;
    /**
     * Zero-based index of the selected domain in mListWork, written by the domain picker's
     * listener and read by the job picker's listener to find that domain's jobs.
     */
    private int dPOS=0;
    private String domain="";
    /**
     * Text of the currently selected job, which is the value reported on confirm.
     */
    private String work="";
    private ArrayList<Career> mListWork=new ArrayList<>();

    public YesNoCallback yesNoCallback;

    /**
     * Builds a separate dialog whose arguments carry the list under the key "list", which initView
     * reads back. The callback is set directly on the new instance rather than stored in the
     * bundle.
     */
    public WorkDialog newInstance(ArrayList<Career> mListWork,YesNoCallback yesNoCallback){
        WorkDialog newDialog = new WorkDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list",mListWork);
        newDialog.yesNoCallback = yesNoCallback;
        newDialog.setArguments(bundle);
        return newDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.up__dialog);  //默认定义的样式  style下的dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);           //隐藏标题
        Window window = dialog.getWindow();                             //获得窗口
        WindowManager.LayoutParams params = window.getAttributes();     //获得布局属性
        params.gravity = Gravity.BOTTOM;                                //设置靠底部
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;             //设置满屏
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.6f;                                        //设置背景明暗浓度
        window.setAttributes(params);
        setCancelable(false);                                           //关闭点击外部取消dialog事件
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height is read back from the window attributes, so the MATCH_PARENT value set in
        // onCreateDialog is kept.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);  // 设置宽度为屏宽
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a reused rootView is detached from its previous
        // container before being returned again. Inflation, view lookup and listener setup happen
        // only on the first call.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_work, container, false);
            initView(rootView);
            InitEvent();
        }

        return rootView;
    }

    private void  initView(View view){
        mIvCancel= view.findViewById(R.id.mIvCancel);
        mIvOk = view.findViewById(R.id.mIvOk);
        mTCNPDomain = view.findViewById(R.id.mTCNPDomain);
        mTCNPWork = view.findViewById(R.id.mTCNPWork);
        Bundle bundle = getArguments();
        if(bundle==null)return;
        mListWork.clear();
        mListWork.addAll((Collection<? extends Career>) bundle.getSerializable("list"));

        // 默认选中第一个领域的第一个职业
        work=mListWork.get(0).getItem().get(0).getText();
        String domainArray[] = new String[mListWork.size()];
        String workArray[] = new String[mListWork.get(0).getItem().size()];
        for(int i=0;i<mListWork.size();i++){
           domainArray[i]=mListWork.get(i).getText();
        }

        for(int i=0;i<mListWork.get(0).getItem().size();i++){
            workArray[i] = mListWork.get(0).getItem().get(i).getText();
        }

        mTCNPDomain.setDisplayedValues(domainArray);
        // The pickers count from 1, so a value v shows array entry v - 1. With three domains the
        // range is 1 to 3, and value 2 shows domainArray[1].
        mTCNPDomain.setMinValue(1);
        mTCNPDomain.setMaxValue(domainArray.length);
        mTCNPDomain.setValue(1);

        mTCNPWork.setDisplayedValues(workArray);
        mTCNPWork.setMinValue(1);
        mTCNPWork.setMaxValue(workArray.length);
        mTCNPWork.setValue(1);
    }
    private void InitEvent(){
        mIvCancel.setOnClickListener(this);
        mIvOk.setOnClickListener(this);
        mTCNPDomain.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 清空旧的显示值, 避免新范围与旧数组长度不一致
                mTCNPWork.setDisplayedValues(null);
                // Converts the 1-based picker value to a list index. For example, picking the
                // third domain gives dPOS 2, and that domain's items fill the job picker.
                dPOS=picker.getValue()-1;
                domain=mListWork.get(dPOS).getText();
                String workArray[] = new String[mListWork.get(picker.getValue()-1).getItem().size()];
                for(int i=0;i<mListWork.get(picker.getValue()-1).getItem().size();i++){
                    workArray[i] = mListWork.get(picker.getValue()-1).getItem().get(i).getText();
                }

                // NumberPicker rejects a displayed array shorter than its range, so the range is
                // set to match the new array's length before the array is installed.
                mTCNPWork.setMinValue(1);
                mTCNPWork.setMaxValue(workArray.length);
                mTCNPWork.setDisplayedValues(workArray);
                mTCNPWork.setValue(1);
                // The job selection resets to the first entry of the new domain. If that domain
                // has no items, work keeps its previous text.
                if (workArray.length > 0) {
                    work = workArray[0];
                }
            }
        });

        mTCNPWork.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Relies on dPOS from the domain listener, which stays 0 until the domain picker
                // moves, matching the first domain shown at start. A job value of 3 reads item
                // index 2.
                work=mListWork.get(dPOS).getItem().get(picker.getValue()-1).getText();
            }
        });
    }
    /**
     * Replaces the callback, for example on an instance created without newInstance.
     */
    public void setYesNoCallback(YesNoCallback callback) {
        this.yesNoCallback = callback;
    }
    @Override
    public void onClick(View v) {
        // Both buttons dismiss with state loss allowed, so dismissal does not fail after the
        // host's state has been saved.
        switch (v.getId()){
            case R.id.mIvCancel:
                dismissAllowingStateLoss();
                break;
            case R.id.mIvOk:
                dismissAllowingStateLoss();
                // Reports the job text held in work rather than reading it again from the picker.
                yesNoCallback.onOK(v,work);
                break;
            default:
                break;
        }
    }

    public interface YesNoCallback {
        //点击确定按钮后的回调,参数为选择的职业
        void onOK(View view,String date);
    }
}
