/*
 * Thin static pass-throughs to android.os.SystemProperties. Each returns the caller's default when
 * the key is unset, and getIntProp also does so when the value does not parse as an int.
 */
package com.vivo.fingerprint.wrapper;

import android.os.SystemProperties;

public class SystemPropertiesWrapper {

    private static final String UNKNOWN = "unknown";
    public static boolean getBooleanProp(String key, boolean value) {
        return SystemProperties.getBoolean(key, value);
    }

    public static String getStringProp(String key, String defaultVal) {
        return SystemProperties.get(key, defaultVal);
    }

    public static int getIntProp(String key, int defaultVal) {
        return SystemProperties.getInt(key, defaultVal);
    }
}
