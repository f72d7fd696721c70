// Stand-in for the system image's com.vivo.common.utils.VLog (the vendor's framework log class):
// hands each line on to android.util.Log.
package com.vivo.common.utils;

import android.util.Log;

public class VLog {
    public static int w(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, msg, tr);
    }
}
