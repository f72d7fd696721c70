/*
 * Reads debug system properties once, when the class loads, into static constants. Each boolean is
 * true only when its property holds the integer 1. The fingerprint type falls back to the literal
 * string "null" when its property is unset.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;

public class DebugConfig {
    public static final boolean FORCE_SHOW_PRIVACY =
            SystemPropertiesWrapper.getIntProp("debug.fingerprint.privacy", 0) == 1;
    public static final boolean FORCE_SETUP_WIZARD =
            SystemPropertiesWrapper.getIntProp("debug.fingerprint.setup", 0) == 1;
    public static final boolean FORCE_FACE_SETUP_WIZARD =
            SystemPropertiesWrapper.getIntProp("debug.fingerprint.setup_face", 0) == 1;
    public static final String FORCE_FINGERPRINT_TYPE =
            SystemPropertiesWrapper.getStringProp("debug.fingerprint.fp_type", "null");
    public static final boolean FORCE_OVERSEAS =
            SystemPropertiesWrapper.getIntProp("debug.fingerprint.overseas", 0) == 1;

}
