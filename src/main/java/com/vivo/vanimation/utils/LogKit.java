/*
 * Forwards log calls to android.util.Log with a "VAnimation-" tag prefix, but only while a flag
 * fixed once at class load is set. The flag is set on eng or branddebug builds, when
 * persist.sys.log.ctrl reads "yes", or when persist.debug.vanimtion reads "true".
 */
package com.vivo.vanimation.utils;

import android.os.Build;
import android.util.Log;

public class LogKit {
    private static final String TAG = "VAnimation-";
    public static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    public static final String KEY_VANIMTION_DEBUG = "persist.debug.vanimtion";
    /**
     * Read through VivoUtils.getPropertyString, which yields the "false" default if the property
     * lookup fails.
     */
    public static final boolean VANIMTION_DEBUG = VivoUtils.getPropertyString("persist.debug.vanimtion", "false").equals("true");
    public static final boolean IS_ENG = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    private static boolean sIsLogCtrlOpen = false;
    /**
     * Stays false if the static block throws, which silences every level of output for the life of
     * the process.
     */
    private static boolean sLogEnable = false;

    public LogKit() {
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d("VAnimation-" + tag, msg);
        }

    }

    public static void v(String tag, String msg) {
        if (sLogEnable) {
            Log.v("VAnimation-" + tag, msg);
        }

    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i("VAnimation-" + tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w("VAnimation-" + tag, msg);
        }

    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e("VAnimation-" + tag, msg);
        }

    }

    static {
        try {
            sIsLogCtrlOpen = VivoUtils.getPropertyString("persist.sys.log.ctrl", "no").equals("yes");
            sLogEnable = IS_ENG || sIsLogCtrlOpen || VANIMTION_DEBUG;
        } catch (Exception exception) {
            // sLogEnable is still false at this point, so this call prints nothing.
            e("", exception.getMessage());
        }

    }
}
