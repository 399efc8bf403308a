/*
 * Decodes parts of an image: init opens the Uri and returns its size, then decodeRegion returns
 * subsampled source rectangles until recycle.
 */
package com.ixverel.appnew.common.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {

    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();

}
