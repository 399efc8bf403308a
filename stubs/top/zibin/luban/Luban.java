// Replaces Luban (top.zibin.luban), the image compressor, which no registry serves.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builder that compresses each loaded image to a JPEG in the target directory on a background thread and
 * reports on the main thread. Sources of at most ignoreBy KB, and those the filter rejects, come back as
 * they are (a content Uri is copied into the target directory so that a File can be handed back).
 */
public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final List<Object> sources = new ArrayList<>();
    private int ignoreSizeKb = 100;
    private String targetDir;
    private CompressionPredicate predicate;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        sources.add(path);
        return this;
    }

    public Luban load(Uri uri) {
        sources.add(uri);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        ignoreSizeKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final Object source : sources) {
            main.post(() -> {
                if (listener != null) listener.onStart();
            });
            EXECUTOR.execute(() -> {
                try {
                    final File result = compress(source);
                    main.post(() -> {
                        if (listener != null) listener.onSuccess(result);
                    });
                } catch (final Throwable e) {
                    main.post(() -> {
                        if (listener != null) listener.onError(e);
                    });
                }
            });
        }
    }

    private File compress(Object source) throws IOException {
        String path = source instanceof Uri ? ((Uri) source).getPath() : (String) source;
        boolean isFile = !(source instanceof Uri) || "file".equals(((Uri) source).getScheme());
        if (path == null) path = "";
        boolean wanted = predicate == null || predicate.apply(path);
        if (!wanted || size(source, isFile, path) <= ignoreSizeKb * 1024L) {
            return isFile ? new File(path) : copy((Uri) source, path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(source, isFile, path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        // The sample size doubles while half the longer side stays at or above 1280; for example,
        // a 4000 px side gives 4000/2=2000, so the sample becomes 2, and then 4000/4=1000, so it
        // stops and decodes at about 2000 px. Real Luban derives its sample size from the image's
        // aspect ratio instead of a fixed side limit.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = open(source, isFile, path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) throw new IOException("cannot decode " + path);

        // Output is always a JPEG, and it is written without turning the bitmap by its EXIF
        // orientation, which real Luban applies to JPEG sources.
        File out = newFile(".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot encode " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private long size(Object source, boolean isFile, String path) throws IOException {
        if (isFile) return new File(path).length();
        long total = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = open(source, false, path)) {
            for (int n; (n = in.read(buf)) > 0; ) total += n;
        }
        return total;
    }

    private InputStream open(Object source, boolean isFile, String path) throws IOException {
        if (isFile) return new FileInputStream(path);
        InputStream in = context.getContentResolver().openInputStream((Uri) source);
        if (in == null) throw new IOException("cannot open " + source);
        return in;
    }

    private File copy(Uri uri, String path) throws IOException {
        int dot = path.lastIndexOf('.');
        File out = newFile(dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot) : ".jpg");
        byte[] buf = new byte[8192];
        try (InputStream in = open(uri, false, path); OutputStream os = new FileOutputStream(out)) {
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out;
    }

    private File newFile(String suffix) throws IOException {
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + suffix);
    }
}
