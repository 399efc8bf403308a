// Replaces the Zlw recorder's RecordSoundSizeListener (com.zlw.main.recorderlib), not served by any registry.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    /** Loudness of the last interval in dB (0 for silence, about 90 at full scale). */
    void onSoundSize(int soundSize);
}
