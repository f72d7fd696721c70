/*
 * Small platform helpers: reading system properties by reflection, checking right-to-left layout
 * for the default locale, and snapping the display refresh rate to the nominal rates that
 * AnimatorUtils maps to frame intervals.
 */
package com.vivo.vanimation.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class VivoUtils {
    private static final String TAG = "VivoUtils";

    public VivoUtils() {
    }

    /**
     * Any reflective failure, such as a missing class or method or a security error, yields def
     * instead of throwing.
     */
    public static String getPropertyString(String key, String def) {
        String ret = def;

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            ret = (String)get.invoke(SystemProperties, key, def);
        } catch (Exception exception) {
            ret = def;
        }

        return ret;
    }

    public static boolean isRtl() {
        // 1 is View.LAYOUT_DIRECTION_RTL, the value returned for right-to-left locales.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }

    public static int getRefreshRate(Context context) {
        float fresh;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        float rate = wm.getDefaultDisplay().getRefreshRate();
        LogKit.d("getRefreshRate", "rate=" + rate);
        // Rates are snapped to nominal values, e.g. 59.94 → 60 and 143.9 → 144; rates under 20 or
        // at 150 and above are truncated, e.g. 165.0 → 165.
        if (rate >= 20F && rate < 59F) {
            fresh = 30F;
        } else if (rate >= 59F && rate < 65F) {
            fresh = 60F;
        } else if (rate >= 65F && rate < 90F) {
            fresh = 72F;
        } else if (rate >= 90F && rate < 120F) {
            fresh = 90F;
        } else if (rate >= 120F && rate < 140F) {
            fresh = 120F;
        } else if (rate >= 140F && rate < 150F) {
            fresh = 144F;
        } else {
            fresh = (int) rate;
        }

        return (int) fresh;
    }
}
