/*
 * Key names for preference entries used by the fingerprint features. Each constant is the exact
 * stored key, so editing a value means data already saved under the old text is no longer found
 * through that constant.
 */
package com.vivo.fingerprint.data.sharedpreferences;

public class SPConstants {

    public static final String EFFECT_DIALOG_AUTHORITY_SHOW ="effect_dialog_authority_show";
    public static final String EFFECT_DIALOG_SHOW ="effect_dialog_show";
    public static final String FINGERPRINT_FIRST_TIME_USING ="_isFingerprintFirstUsed";
    public static final String FILM_DIALOG_SHOW ="film_dialog_show";
    public static final String LAST_FINGERPRINT_UNLOCK_STATUS = "last_finger_unlock_status";
    public static final String PRIVACY_TERMS_CHECKED ="privacy_terms";
    public static final String FIRST_ENROLL_FLAG_EXT = "first_enroll_flag_ext";
    public static final String FINGERPRINT_SENSOR_TYPE = "fingerprint_sensor_type";
    public static final String LAST_UDFP_MOVE_WAKE_STATUE = "last_udfp_move_wake";

    public static final String FINGERPRINT_UNLOCK_AREA ="finger_unlock_area";
}
