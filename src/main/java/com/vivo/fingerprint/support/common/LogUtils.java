/*
 * Forwards each call to VLog at the matching level, prefixing every tag with "fingerapp/"; the
 * Throwable overload folds the stack trace into the message after a newline instead of passing it
 * separately.
 */
package com.vivo.fingerprint.support.common;

import android.util.Log;

import vivo.util.VLog;

public class LogUtils {

    public static void d(String tag, String msg) {
        VLog.d("fingerapp/" + tag, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i("fingerapp/" + tag, msg);
    }

    public static void v(String tag, String msg) {
        VLog.v("fingerapp/" + tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w("fingerapp/" + tag, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e("fingerapp/" + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e("fingerapp/" + tag, msg + '\n' + Log.getStackTraceString(tr));
    }
}
