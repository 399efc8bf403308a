// Replaces the Zlw recorder's RecordResultListener (com.zlw.main.recorderlib), not served by any registry.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
