/*
 * Defines vendor acquired and error codes alongside the platform FingerprintManager codes, plus
 * the intent key for the auth token. Two helpers map a code to a short name for logs and fall back
 * to the decimal number when the code is not listed.
 */
package com.vivo.fingerprint.activity.enroll.base;

import android.hardware.fingerprint.FingerprintManager;

public class EnrollConstants {

    public static final int FINGERPRINT_FORBID_ENROLLMENT                 = 900;

    /**
     * Vendor acquired codes are offsets from 1000: FINGER_DOWN 1001, FINGER_UP 1002,
     * DUPLICATE_FINGER 1003, DUPLICATE_AREA 1004, TOO_WET 1005, TOO_DRY 1006, SUNLIGHT 1007,
     * WAIT_HBM_TIMEOUT 1010.
     */
    public static final int FINGERPRINT_ACQUIRED_VENDOR_BASE              = 1000;
    public static final int FINGERPRINT_ACQUIRED_FINGER_DOWN              = FINGERPRINT_ACQUIRED_VENDOR_BASE + 1;
    public static final int FINGERPRINT_ACQUIRED_FINGER_UP                = FINGERPRINT_ACQUIRED_VENDOR_BASE + 2;
    public static final int FINGERPRINT_ACQUIRED_DUPLICATE_FINGER         = FINGERPRINT_ACQUIRED_VENDOR_BASE + 3;
    public static final int FINGERPRINT_ACQUIRED_DUPLICATE_AREA           = FINGERPRINT_ACQUIRED_VENDOR_BASE + 4;
    public static final int FINGERPRINT_ACQUIRED_TOO_WET                  = FINGERPRINT_ACQUIRED_VENDOR_BASE + 5;
    public static final int FINGERPRINT_ACQUIRED_TOO_DRY                  = FINGERPRINT_ACQUIRED_VENDOR_BASE + 6;
    public static final int FINGERPRINT_ACQUIRED_SUNLIGHT                 = FINGERPRINT_ACQUIRED_VENDOR_BASE + 7;
    public static final int FINGERPRINT_ACQUIRED_WAIT_HBM_TIMEOUT         = FINGERPRINT_ACQUIRED_VENDOR_BASE + 10;
    /**
     * These two are literals, not offsets from the vendor base.
     */
    public static final int FINGERPRINT_CONTINUE_ANIMATION_SHOW           = 1098;
    public static final int FINGERPRINT_CONTINUE_ANIMATION_HIDE           = 1099;

    /**
     * The invalid base is 1016, so UNOFFICIAL_FILM is 1017 and ANOMALY_DETECTED is 1018.
     */
    public static final int FINGERPRINT_ACQUIRED_INVALID_BASE             = FINGERPRINT_ACQUIRED_VENDOR_BASE + 16;
    public static final int FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM          = FINGERPRINT_ACQUIRED_INVALID_BASE + 1;
    public static final int FINGERPRINT_ACQUIRED_ANOMALY_DETECTED         = FINGERPRINT_ACQUIRED_INVALID_BASE + 2;
    
    /**
     * Same number as FINGER_DOWN, but in the error space, so errorToString(1001) gives
     * INVALID_DATA while acquireToString(1001) gives FINGER_DOWN.
     */
    public static final int FINGERPRINT_ERROR_INVALID_DATA                = 1001;
    
    /**
     * Read by EnrollBaseFragment.onCreate from the host intent.
     */
    public static final String KEY_AUTH_TOKEN = "hw_auth_token";

    public static String acquireToString(int acquire) {
        // The first match wins; unlisted codes such as TOO_WET come out as digits, for example
        // 1005 becomes "1005".
        return
             (acquire == FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL) ? "PARTIAL" :
                    (acquire == FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT) ? "INSUFFICIENT" :
                            (acquire == FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY) ? "IMAGER_DIRTY" :
                                    (acquire == FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST) ? "TOO_FAST" :
                                            (acquire == FINGERPRINT_ACQUIRED_FINGER_DOWN) ? "FINGER_DOWN" :
                                                    (acquire == FINGERPRINT_ACQUIRED_FINGER_UP) ? "FINGER_UP" :
                                                            (acquire == FINGERPRINT_ACQUIRED_DUPLICATE_FINGER) ? "DUPLICATE_FINGER" :
                                                                    (acquire == FINGERPRINT_ACQUIRED_DUPLICATE_AREA) ? "DUPLICATE_AREA" :
                                                                            (acquire == FINGERPRINT_ACQUIRED_INVALID_BASE) ? "INVALID_BASE" :
                                                                                    (acquire == FINGERPRINT_ACQUIRED_UNOFFICIAL_FILM) ? "UNOFFICIAL_FILM" :
                                                                                            (acquire == FINGERPRINT_ACQUIRED_ANOMALY_DETECTED) ? "ANOMALY_DETECTED" :
                                                                                                    String.valueOf(acquire);
    }

    public static String errorToString(int error) {
        // Platform error codes are compared by value; any other code, such as 7, becomes "7".
        return
            (error == FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE) ? "HW_UNAVAILABLE" :
                    (error == FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS) ? "UNABLE_TO_PROCESS" :
                            (error == FingerprintManager.FINGERPRINT_ERROR_TIMEOUT) ? "TIMEOUT" :
                                    (error == FingerprintManager.FINGERPRINT_ERROR_NO_SPACE) ? "NO_SPACE" :
                                            (error == FINGERPRINT_ERROR_INVALID_DATA) ?  "INVALID_DATA" :
                                                    String.valueOf(error);
    }
}
