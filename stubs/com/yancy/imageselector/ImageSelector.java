// Replaces ImageSelector (com.yancy.imageselector), the image picker no registry serves.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

/** Opens the picker; the caller's onActivityResult gets IMAGE_REQUEST_CODE with the paths under EXTRA_RESULT. */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageConfig config) {
        ImageSelectorActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
