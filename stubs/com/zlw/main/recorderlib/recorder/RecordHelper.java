// Replaces the Zlw recorder's RecordHelper (com.zlw.main.recorderlib), not served by any registry.
package com.zlw.main.recorderlib.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone with MediaRecorder into the configured directory. Every listener call is made on
 * the main thread: RECORDING on start, sound sizes while recording, then STOP, FINISH and the result file.
 */
public class RecordHelper {
    /**
     * PAUSE is never entered here, as this helper has no pause or resume; the library's
     * RecordHelper has both.
     */
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final long SOUND_INTERVAL_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;

    private final Runnable soundPoll = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            int db = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
            if (soundSizeListener != null) soundSizeListener.onSoundSize(db);
            main.postDelayed(this, SOUND_INTERVAL_MS);
        }
    };

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void start(RecordConfig config) {
        if (state == RecordState.RECORDING) return;
        File dir = new File(config.getRecordDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            fail("cannot create " + dir);
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS", Locale.US).format(new Date());
        file = new File(dir, name + config.getFormat().extension);
        // Records through the platform MediaRecorder, so the file is AAC in MPEG-4; the library's
        // helper reads raw samples with AudioRecord and encodes them itself.
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(config.getFormat().outputFormat);
            recorder.setAudioEncoder(config.getFormat().audioEncoder);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            file.delete();
            fail("start failed: " + e.getMessage());
            return;
        }
        changeState(RecordState.RECORDING);
        main.postDelayed(soundPoll, SOUND_INTERVAL_MS);
    }

    public void stop() {
        if (recorder == null) return;
        main.removeCallbacks(soundPoll);
        boolean written;
        try {
            recorder.stop();
            written = true;
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet (a stop right after start)
            written = false;
        }
        recorder.release();
        recorder = null;
        changeState(RecordState.STOP);
        if (!written || !file.isFile() || file.length() == 0) {
            file.delete();
            fail("nothing recorded");
            return;
        }
        changeState(RecordState.FINISH);
        final File result = file;
        main.post(() -> {
            if (resultListener != null) resultListener.onResult(result);
        });
        changeState(RecordState.IDLE);
    }

    private void changeState(final RecordState newState) {
        state = newState;
        main.post(() -> {
            if (stateListener != null) stateListener.onStateChange(newState);
        });
    }

    private void fail(final String message) {
        main.post(() -> {
            if (stateListener != null) stateListener.onError(message);
        });
        changeState(RecordState.IDLE);
    }
}
