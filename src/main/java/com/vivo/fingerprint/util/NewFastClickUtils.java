package com.vivo.fingerprint.util;

import android.os.SystemClock;

public class NewFastClickUtils {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    // Starts one interval back, so the first click is never taken for a fast one.
    private static long sLastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True when this click comes within 500 ms of the last accepted one; only accepted clicks
     * restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
