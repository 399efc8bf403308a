/*
 * Renders a grid of image URLs with Glide and opens DynamicsImageActivity when an image is tapped.
 * The grid layout this extends calls these hooks, and each one uses the Context stored by both
 * constructors.
 */
package com.ixverel.appnew.common.dynamics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBannerUtils;
import com.ixverel.appnew.R;
import com.ixverel.appnew.details.DynamicsImageActivity;

import java.io.Serializable;
import java.util.List;

public class MyNineGridLayout extends NineGridLayout {
    protected static final int MAX_W_H_RATIO = 3;
    Context mContext;

    public MyNineGridLayout(Context context) {
        super(context);
        mContext = context;
    }

    public MyNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected boolean displayOneImage(RatioImageView imageView, final String url, final int parentWidth) {
        // A single image gets a fixed 260 by 300 dp box, converted to pixels, whatever parentWidth
        // is.
        int w = XBannerUtils.dp2px(mContext, 260);
        int h = XBannerUtils.dp2px(mContext, 300);
        setOneImageLayoutParams(imageView, w, h);


        Glide.with(mContext).load(url).centerCrop().thumbnail(0.5f).placeholder(R.mipmap.icon_def).into(imageView);
        return false;
    }

    @Override
    protected void displayImage(RatioImageView imageView, final String url) {
        // Each grid cell is decoded at 200 by 200 px, with a half-size thumbnail shown first.
        Glide.with(mContext)
                .load(url)
                .centerCrop()
                .thumbnail(0.5f)
                .override(200)
                .placeholder(R.mipmap.icon_def)
                .into(imageView);
    }

    @Override
    protected void onClickImage(int i, String url, List<String> urlList) {
        Intent intent = new Intent(mContext, DynamicsImageActivity.class);
        Bundle bundle = new Bundle();
        // The cast throws unless the list is Serializable, such as an ArrayList; the tapped index
        // is sent as a string.
        bundle.putSerializable("list", (Serializable) urlList);
        bundle.putString("position", String.valueOf(i));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
