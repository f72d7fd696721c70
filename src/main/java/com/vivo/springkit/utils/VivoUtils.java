package com.vivo.springkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class VivoUtils {
    private static final String TAG = "VivoUtils";

    /**
     * Reads a system property through reflection on android.os.SystemProperties.
     *
     * @param key          key
     * @param defaultValue default value
     */
    public static String getPropertyString(String key, String defaultValue) {
        // Any reflection failure returns defaultValue unchanged.
        String property = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getStringMethod = clazz.getMethod("get", new Class[]{String.class, String.class});
            // The method is static, so the receiver passed to invoke is ignored.
            property = (String) getStringMethod.invoke(clazz, new Object[]{key, defaultValue});
        } catch (Exception e) {
            // fall back to the default value
        }
        return property;
    }

    /**
     * Check if the current system is in rtl or not
     *
     * @return rtl or not
     */
    public static boolean isRtl() {
        return (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * get device refresh rate
     */
    public static int getRefreshRate(Context context) {
        Display wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        float rate = wm.getRefreshRate();
        LogKit.d("getRefreshRate", "rate=" + rate);

        // Snaps measured rates to nominal values, e.g. 59.94 gives 60 and 143.9 gives 144.
        if (rate >= 20 && rate < 59) {
            return 30;
        } else if (rate >= 59 && rate < 65) {
            return 60;
        } else if (rate >= 65 && rate < 90) {
            return 72;
        } else if (rate >= 90 && rate < 120) {
            return 90;
        } else if (rate >= 120 && rate < 140) {
            return 120;
        } else if (rate >= 140 && rate < 150) {
            return 144;
        }
        // Below 20 or at 150 and above, the rate is truncated, e.g. 165.5 gives 165.
        return (int) rate;
    }
}
