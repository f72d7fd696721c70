/*
 * Reports whether the device's SDK level is at least 21 (Lollipop).
 */
package com.vivo.springkit.utils;

import android.os.Build;

public class BuildUtils {
    public static final int VERSION_CODES_L = 21;

    public static boolean isLorLater() {
        return Build.VERSION.SDK_INT >= VERSION_CODES_L;
    }
}
