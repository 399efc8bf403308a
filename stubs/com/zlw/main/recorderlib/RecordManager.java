// Replaces the Zlw recorder's RecordManager (com.zlw.main.recorderlib), not served by any registry.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

/** Process-wide entry point: holds the config and listeners and drives the one recorder. */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private final RecordConfig config = new RecordConfig();
    private final RecordHelper helper = new RecordHelper();
    private boolean showLog;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
        config.setRecordDir(application.getExternalFilesDir(null) + "/Record/");
    }

    /**
     * Only the single format of this stub's RecordConfig can be passed; the library's RecordFormat
     * also offers WAV and PCM.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public void changeRecordDir(String recordDir) {
        config.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        helper.setRecordStateListener(listener);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        helper.setRecordSoundSizeListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        helper.setRecordResultListener(listener);
    }

    /**
     * Records in this process through the helper; the library's RecordManager starts its recording
     * service instead.
     */
    public void start() {
        if (showLog) Log.i(TAG, "start, dir: " + config.getRecordDir());
        helper.start(config);
    }

    public void stop() {
        if (showLog) Log.i(TAG, "stop, state: " + helper.getState());
        helper.stop();
    }
}
