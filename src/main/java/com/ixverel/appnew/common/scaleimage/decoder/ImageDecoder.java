/*
 * Decodes the whole image at a Uri into a Bitmap using the given Context; any failure is thrown to
 * the caller.
 */
package com.ixverel.appnew.common.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;

}
