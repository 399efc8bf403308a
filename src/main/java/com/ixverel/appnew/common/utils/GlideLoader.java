/*
 * Adapts the selector's loader interface to Glide, center-cropping each picture and showing the
 * default icon while it loads.
 */
package com.ixverel.appnew.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixverel.appnew.R;
import com.yancy.imageselector.ImageLoader;

/**
 * Loads the pictures of the image selector with Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().placeholder(R.mipmap.icon_def).into(imageView);
    }
}
