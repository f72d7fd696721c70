package com.vivo.fingerprint.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class DensityUtils {

    /**
     * dp to px with the context's display density, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The density the display was made with, before any display size change by the user: the
     * device's stable density for the built-in display, -1 (unknown) for any other display.
     */
    public static int getDefaultDisplayDensity(int displayId) {
        return displayId == Display.DEFAULT_DISPLAY ? DisplayMetrics.DENSITY_DEVICE_STABLE : -1;
    }
}
