/*
 * Launches the camera or the gallery for an Activity or a Fragment, using request codes that the
 * caller matches in onActivityResult. For the camera, a new media-store entry is created first and
 * stored in the static imageUriFromCamera. cameraIntent reads that field as the output target, and
 * each later capture overwrites it.
 */
package com.ixverel.appnew.rx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Starts the camera (result 5001) or the gallery (result 5002). The camera writes to
 * imageUriFromCamera, which the caller reads back in onActivityResult.
 */
public class RxPhotoTool {

    public static final int GET_IMAGE_BY_CAMERA = 5001;
    public static final int GET_IMAGE_FROM_PHONE = 5002;

    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;

    public static void openCameraImage(Activity activity) {
        // This must run before cameraIntent(), which reads this static field.
        imageUriFromCamera = createImagePathUri(activity);
        activity.startActivityForResult(cameraIntent(), GET_IMAGE_BY_CAMERA);
    }

    public static void openCameraImage(Fragment fragment) {
        // The fragment's activity supplies the content resolver.
        imageUriFromCamera = createImagePathUri(fragment.getActivity());
        fragment.startActivityForResult(cameraIntent(), GET_IMAGE_BY_CAMERA);
    }

    public static void openLocalImage(Activity activity) {
        activity.startActivityForResult(galleryIntent(), GET_IMAGE_FROM_PHONE);
    }

    public static void openLocalImage(Fragment fragment) {
        fragment.startActivityForResult(galleryIntent(), GET_IMAGE_FROM_PHONE);
    }

    private static Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        return intent;
    }

    private static Intent galleryIntent() {
        // The Uri of the picked picture comes back as the data of the result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 在媒体库中新建一张图片，拍照结果写入其中
     */
    private static Uri createImagePathUri(Context context) {
        ContentValues values = new ContentValues();
        // The entry is named by the current millis, for example 1234567890123.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Returns the new row's Uri for the camera to write into.
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
