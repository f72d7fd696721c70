/*
 * Gates Android logging behind a flag computed once at class load from two system properties and
 * the build type; each helper prefixes its tag with "SpringKit-" and forwards to the matching
 * android.util.Log level only while that flag is set.
 */
package com.vivo.springkit.utils;

import android.os.Build;
import android.util.Log;

/**
 * debug switch utils, logs print on eng builds or when both log ctrl and spring kit debug are enabled
 */
public class LogKit {

    public static final String KEY_SPRING_KIT_DEBUG = "persist.debug.springkit";
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";

    /**
     * Read once at class load; only the exact string "true" enables it, and the default "false"
     * applies when the property can't be read.
     */
    public static final boolean SPRING_KIT_DEBUG = VivoUtils.getPropertyString(KEY_SPRING_KIT_DEBUG, "false").equals("true");
    public static final boolean IS_ENG = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    private static final String TAG = "SpringKit-";
    private static boolean sIsLogCtrlOpen = false;
    private static boolean sLogEnable = false;

    static {
        try {
            // Only "yes" opens log control; if anything here throws, sLogEnable keeps its false
            // default and every helper stays silent.
            sIsLogCtrlOpen = VivoUtils.getPropertyString(KEY_VIVO_LOG_CTRL, "no").equals("yes");
            sLogEnable = (IS_ENG || (sIsLogCtrlOpen && SPRING_KIT_DEBUG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String message) {
        if (sLogEnable) {
            Log.d(TAG + tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (sLogEnable) {
            Log.v(TAG + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (sLogEnable) {
            Log.i(TAG + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (sLogEnable) {
            Log.w(TAG + tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sLogEnable) {
            Log.e(TAG + tag, message);
        }
    }
}
