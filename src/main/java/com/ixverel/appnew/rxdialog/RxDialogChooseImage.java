/*
 * Bottom sheet with camera, gallery and cancel entries that hands the work to RxPhotoTool. The
 * constructor used decides who launches the picker, so the result arrives in that Activity's or
 * Fragment's onActivityResult.
 */
package com.ixverel.appnew.rxdialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixverel.appnew.R;
import com.ixverel.appnew.rx.RxPhotoTool;

/**
 * Bottom sheet offering the camera or the gallery. The picture comes back to the activity or
 * fragment that opened it, in onActivityResult with request 5001 (camera) or 5002 (gallery).
 */
public class RxDialogChooseImage extends Dialog implements View.OnClickListener {

    public enum LayoutType {
        TITLE
    }

    private Activity mActivity;
    /**
     * Only one of these two is set, by whichever constructor was chosen.
     */
    private Fragment mFragment;

    public RxDialogChooseImage(Activity activity, LayoutType layoutType) {
        super(activity, R.style.up_dialog);
        mActivity = activity;
        initView(layoutType);
    }

    public RxDialogChooseImage(Fragment fragment, LayoutType layoutType) {
        super(fragment.getActivity(), R.style.up_dialog);
        mFragment = fragment;
        initView(layoutType);
    }

    private void initView(LayoutType layoutType) {
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_image);
        // The title is shown only for LayoutType.TITLE.
        findViewById(R.id.tv_title).setVisibility(layoutType == LayoutType.TITLE ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_file).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet is pinned to the bottom and stretched across the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera:
                // The fragment goes first when present, so its own onActivityResult gets request
                // 5001.
                if (mFragment != null) {
                    RxPhotoTool.openCameraImage(mFragment);
                } else {
                    RxPhotoTool.openCameraImage(mActivity);
                }
                break;
            case R.id.tv_file:
                if (mFragment != null) {
                    // The gallery result comes back with request 5002.
                    RxPhotoTool.openLocalImage(mFragment);
                } else {
                    RxPhotoTool.openLocalImage(mActivity);
                }
                break;
        }
        // Every entry, cancel included, closes the sheet, so tv_cancel needs no case of its own.
        dismiss();
    }
}
