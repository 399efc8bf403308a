// Replaces XBanner's XBannerUtils (com.stx.xhb.xbanner), which no registry serves.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.TypedValue;

public class XBannerUtils {

    private XBannerUtils() {
    }

    /** dp to whole pixels on this device. */
    public static int dp2px(Context context, float dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
