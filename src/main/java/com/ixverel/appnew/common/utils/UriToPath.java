package com.ixverel.appnew.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class UriToPath {

    /**
     * Uri转文件路径：a file Uri (such as a crop result) gives its path; any other Uri is looked up
     * in its provider.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return RealPathFromUriUtils.getRealPathFromUri(context, uri);
    }
}
