package com.vivo.fingerprint.support.common;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * Throws AssertionError when the condition does not hold.
     */
    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    /**
     * Closes c, ignoring null and any IOException from the close.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            LogUtils.w("Utils", "close fail: " + e);
        }
    }
}
