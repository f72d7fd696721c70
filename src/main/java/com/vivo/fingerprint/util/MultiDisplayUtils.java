/*
 * Tells whether the display a context's window manager reports is the device's primary display.
 */
package com.vivo.fingerprint.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class MultiDisplayUtils {
    private final Context mContext;

    public MultiDisplayUtils(Context context) {
        mContext = context;
    }

    /**
     * True when the context's display is the default (primary) display.
     */
    public boolean isPrimaryScreen() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // A context bound to a secondary display reports a non-zero id here.
        return wm.getDefaultDisplay().getDisplayId() == Display.DEFAULT_DISPLAY;
    }
}
