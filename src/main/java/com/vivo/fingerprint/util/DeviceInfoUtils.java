package com.vivo.fingerprint.util;

import android.content.Context;
import android.content.res.Resources;

public class DeviceInfoUtils {

    /**
     * The system's navigation bar height in px, or 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
