// Replaces Luban's OnCompressListener (top.zibin.luban), not served by any registry.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread: onStart before the work, then onSuccess or onError once per source. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
