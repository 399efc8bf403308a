// Replaces ImageSelector's ImageLoader (com.yancy.imageselector), not served by any registry.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/** Draws one picked path into an ImageView; the app supplies it (for instance with Glide). */
public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
