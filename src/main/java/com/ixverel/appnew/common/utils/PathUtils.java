/*
 * Copies the content behind a Uri into the app's private files directory and returns the copy's
 * absolute path. getFilePathFromURI names the copy from the current time plus the Uri's last path
 * segment, always ending in ".jpg". copyFile then streams the bytes through copyStream in
 * 2048-byte buffers. A failed copy deletes the partial file, so the caller gets null instead of a
 * path.
 */
package com.ixverel.appnew.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {


    /**
     * 从URI路径获取图片路径，并将图片复制到私有存储目录下
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        File folderFile = context.getFilesDir();
        String fileName = getFileName(uri);
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile =
                    new File(folderFile + File.separator + fileName + ".jpg");
            copyFile(context, uri, copyFile);
            // The file exists only if the copy created it and no exception deleted it afterwards.
            return copyFile.exists() ? copyFile.getAbsolutePath() : null;
        }
        return null;
    }

    /**
     * 获取文件名称
     */
    private static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        // A path "/media/42" yields "42" with the current millis put in front of it. With no
        // slash, fileName stays null and the name ends in "null", so the name is never empty for a
        // non-null Uri.
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return System.currentTimeMillis() + fileName;
    }

    /**
     * 将uri对应的文件复制到制定的文件目录
     */
    private static void copyFile(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            // openInputStream may return null, and then nothing is written and no file is created.
            if (inputStream == null) return;
            OutputStream outputStream = new FileOutputStream(dstFile);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the partial copy makes getFilePathFromURI return null instead of a
            // truncated file.
            dstFile.delete();
        }
    }

    /**
     * 复制流
     */
    private static int copyStream(InputStream input, OutputStream output)
            throws Exception, IOException {
        final int BUFFER_SIZE = 2048;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        // count returns the total bytes copied. Closing the buffered wrappers also closes the
        // underlying streams, and errors from close are ignored.
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return count;
    }
}
