// Replaces ImageSelector's picker screen (com.yancy.imageselector), not served by any registry.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Window-less screen between the caller and the system: it opens the system image picker (with the camera
 * offered beside it when asked and a media store is there), turns the chosen images into file paths in the
 * config's folder, adds them to the paths already selected up to the maximum, and returns them to the caller
 * as ImageSelector.EXTRA_RESULT.
 */
public class ImageSelectorActivity extends Activity {
    static ImageConfig config;

    private static final int PICK = 1;
    private static final String STATE_CAMERA_URI = "camera_uri";
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (config == null) {
            finish();
            return;
        }
        if (config.steepToolBarColor != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString(STATE_CAMERA_URI);
            cameraUri = uri == null ? null : Uri.parse(uri);
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mutiSelect);
        Intent chooser = Intent.createChooser(pick, null);
        if (config.showCamera) {
            // the camera writes into a new media store entry; without a media store there is no camera offer
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (cameraUri != null) {
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) outState.putString(STATE_CAMERA_URI, cameraUri.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        ArrayList<String> picked = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            try {
                if (data != null && data.getClipData() != null) {
                    ClipData clip = data.getClipData();
                    for (int i = 0; i < clip.getItemCount(); i++) picked.add(toPath(clip.getItemAt(i).getUri()));
                } else if (data != null && data.getData() != null) {
                    picked.add(toPath(data.getData()));
                } else if (cameraUri != null) {
                    picked.add(toPath(cameraUri));
                }
            } catch (IOException e) {
                picked.clear();
            }
        }
        if (cameraUri != null) getContentResolver().delete(cameraUri, null, null);
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> result = new ArrayList<>(config.mutiSelect ? config.pathList : new ArrayList<>());
            int max = config.mutiSelect ? config.maxSize : 1;
            for (String path : picked) {
                if (result.size() < max && !result.contains(path)) result.add(path);
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, result));
        }
        config = null;
        finish();
    }

    private File folder() {
        File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
        dir.mkdirs();
        return dir;
    }

    /** A file Uri gives its path; other content is copied into the config's folder. */
    private String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String type = getContentResolver().getType(uri);
        String suffix = type != null && type.endsWith("png") ? ".png" : type != null && type.endsWith("gif") ? ".gif" : ".jpg";
        File out = new File(folder(), "IMG_" + System.nanoTime() + suffix);
        byte[] buf = new byte[8192];
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out.getPath();
    }
}
