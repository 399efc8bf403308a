// Replaces the Zlw recorder's RecordConfig (com.zlw.main.recorderlib), not served by any registry.
package com.zlw.main.recorderlib.recorder;

import android.media.MediaRecorder;

/** Output format and directory of the next recording. */
public class RecordConfig {
    /**
     * The platform recorder has no MP3 encoder, so MP3 (the compressed format asked for) is written as AAC
     * in an MPEG-4 container, with the extension that tells players so.
     */
    public enum RecordFormat {
        MP3(".m4a", MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);

        final String extension;
        final int outputFormat;
        final int audioEncoder;

        RecordFormat(String extension, int outputFormat, int audioEncoder) {
            this.extension = extension;
            this.outputFormat = outputFormat;
            this.audioEncoder = audioEncoder;
        }
    }

    private RecordFormat format = RecordFormat.MP3;
    private String recordDir;

    public RecordFormat getFormat() {
        return format;
    }

    public void setFormat(RecordFormat format) {
        this.format = format;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }
}
