/*
 * Asks NightModeController whether night mode is on, by reflection. It reports false when the
 * reflective call yields null.
 */
package com.vivo.fingerprint.wrapper;

import com.vivo.fingerprint.util.ReflectUtils;

import vivo.app.nightmode.NightModeController;

public class NightModeControllerWrapper {
    public static boolean isNightMode() {
        Object result = ReflectUtils.invokeMethod(NightModeController.getInstance(), "isNightMode");
        return result != null ? (Boolean) result : false;

    }
}
