/*
 * Presents an app-update prompt with the version name, HTML-formatted release notes, an update
 * button and a close icon that is hidden for forced updates. newInstance packs the three values
 * into the fragment's arguments and attaches the callback directly, and initView reads them back
 * the first time the view is inflated. The update button only forwards to onUpDate and leaves the
 * dialog open. Only the close icon dismisses it, and because the dialog is non-cancelable, a
 * forced update leaves no way to close it from its own controls.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixverel.appnew.R;

public class UpdateDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    /**
     * This is an instance method, so callers need an existing UpdateDialog to reach it, and it
     * returns a separate new one. The callback lives in a field rather than the Bundle, so a
     * fragment re-created by the system has none, which is why onClick checks it for null.
     */
    public final UpdateDialog newInstance(boolean isForce, String versionName, String content, YesNoCallback yesNoCallback) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("versionName", versionName);
        bundle.putString("content", content);
        bundle.putBoolean("forceUpdate", isForce);
        updateDialog.yesNoCallback = yesNoCallback;
        updateDialog.setArguments(bundle);
        return updateDialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //指定自定义样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.up_dialog);
        // Back presses are ignored, which is what keeps a forced update on screen once the close
        // icon is hidden.
        setCancelable(false);


        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            // The dialog stays open after this tap; closing it is left to whoever handles
            // onUpDate.
            case R.id.btn_update:
                //下载
                if (yesNoCallback != null) {
                    yesNoCallback.onUpDate();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView here, so a re-created view reuses the widgets that were
        // already inflated and bound, after detaching them from their old parent.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.popwindow_update, container, false);
            initView(rootView);
            InitEvent();
        }
        return rootView;
    }


    private void InitEvent() {
        mIvClose.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
    }


    ImageView mIvClose;
    TextView mTvCurVersionName;
    TextView mTvUpdateContent;
    Button mBtnUpdate;
    private void initView(View view) {

        mIvClose = (ImageView) view.findViewById(R.id.iv_close);
        mTvCurVersionName = (TextView) view.findViewById(R.id.tv_curVersionName);
        mTvUpdateContent = (TextView) view.findViewById(R.id.tv_update_content);
        mBtnUpdate = (Button) view.findViewById(R.id.btn_update);

        // Without arguments the widgets keep their layout defaults, including the close icon's
        // visibility.
        Bundle bundle = getArguments();
        if(bundle==null){
            return;
        }
        // getBoolean returns false for a missing key, so the close icon is shown unless
        // forceUpdate was explicitly set.
        if (bundle.getBoolean("forceUpdate")){
            mIvClose.setVisibility(View.GONE);
        }else{
            mIvClose.setVisibility(View.VISIBLE);
        }

        // String concatenation turns a missing versionName into the text "null" after the prefix.
        mTvCurVersionName.setText("版本"+bundle.getString("versionName"));


        // Html.fromHtml renders markup in the content string as styled text instead of showing the
        // tags.
        mTvUpdateContent.setText(Html.fromHtml(bundle.getString("content")));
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
        // Runs on every start: it widens the window to the display's pixel width, keeps the
        // window's current height attribute and centers the dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //dialog宽度设为屏幕宽度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    public interface YesNoCallback {
        void onUpDate();
    }

    public YesNoCallback yesNoCallback;
}
