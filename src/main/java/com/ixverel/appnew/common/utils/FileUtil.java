/*
 * Opens this app's system details screen, and reads an audio clip's length with MediaPlayer.
 */
package com.ixverel.appnew.common.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

public class FileUtil {

    /**
     * 打开本应用的系统设置页（去开启权限）
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Required when context is not an Activity, since other contexts can only start an
        // activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 音频时长，单位毫秒；path may be a local file or a URL. 0 when it cannot be read.
     */
    public static int getDuration(String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the source is read, so a URL stalls the calling thread.
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Runs on every path, including after the return in the try.
            mediaPlayer.release();
        }
    }
}
