/*
 * Answers questions about the device's fingerprint sensor and maps its type to the enrollment
 * touch counts. The sensor type is cached through DataManager and read from the first
 * FingerprintManager sensor entry when the cache is empty or the project flag asks for a fresh
 * read. Every type-based helper goes through getFingerprintSensorType, so they all share that
 * cache and its fallback to TYPE_REAR. The under-display, area and location helpers skip the cache
 * and query the framework properties directly.
 */
package com.vivo.fingerprint.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.biometrics.SensorLocationInternal;

import com.vivo.fingerprint.util.FeatureConfig;
import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.fingerprint.wrapper.SystemPropertiesWrapper;

import java.util.List;

public class FingerprintInfo {
    private static final String TAG = "FingerprintInfo";

    /**
     * Each sensor family has a pair of counts: a first-stage count and a total maximum, for
     * example 7 and 12 for rear sensors, 12 and 20 for side sensors, and 8 and 15 for
     * under-display and front sensors.
     */
    private static final int BACK_FP_STAGE1_SUCCESS_NUMBER = 7;

    /**
     * These values are compared directly with the framework's sensorType field, so they must keep
     * the framework's numbering; 6 has no entry in the enrollment switches.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_REAR = 1;
    public static final int TYPE_UDFPS_ULTRASONIC = 2;
    public static final int TYPE_UDFPS_OPTICAL = 3;
    public static final int TYPE_POWER_BUTTON = 4;
    public static final int TYPE_HOME_BUTTON = 5;
    public static final int TYPE_UDFPS_ULTRASONIC_AREA = 6;


    private static final int BACK_FP_SUCCESS_NUMBER_MAX = 12;
    public static final int SIDE_FP_STAGE1_SUCCESS_NUMBER = 12;
    private static final int SIDE_FP_SUCCESS_NUMBER_MAX = 20;

    private static final int UD_FP_STAGE1_SUCCESS_NUMBER = 8;
    private static final int UD_FP_SUCCESS_NUMBER_MAX = 15;


    private static final int FRONT_FP_STAGE1_SUCCESS_NUMBER = 8;
    private static final int FRONT_FP_SUCCESS_NUMBER_MAX = 15;



    /**
     * System property read only for debug display; it is not used to pick the sensor type.
     */
    private static final String FP_MODULE_TYPE_PROP = "vendor.fingerprint.boot";

    /**
     * The context is unused; returns the literal "unknown" when the property is absent.
     */
    public static String getDebugFingerprintType(Context context) {
        String sensorType =
                SystemPropertiesWrapper.getStringProp(FP_MODULE_TYPE_PROP, "unknown");
        return sensorType;
    }


    /**
     * Total successful touches needed for enrollment; TYPE_UNKNOWN and any unlisted value such as
     * 6 fall back to the rear maximum of 12.
     */
    public static int getEnrollMaxStage(Context context) {
        int type = getFingerprintSensorType(context);
        switch (type){
            case TYPE_REAR:
                return BACK_FP_SUCCESS_NUMBER_MAX;
            case TYPE_UDFPS_ULTRASONIC:
            case TYPE_UDFPS_OPTICAL:
                return UD_FP_SUCCESS_NUMBER_MAX;
            case TYPE_POWER_BUTTON:
                return SIDE_FP_SUCCESS_NUMBER_MAX;
            case TYPE_HOME_BUTTON:
                return FRONT_FP_SUCCESS_NUMBER_MAX;
            case TYPE_UNKNOWN:
                return BACK_FP_SUCCESS_NUMBER_MAX;
            default:
                return BACK_FP_SUCCESS_NUMBER_MAX;
        }
    }

    /**
     * First-stage count chosen by the same mapping as getEnrollMaxStage; a power-button sensor
     * gives 12, and an unlisted type gives 7.
     */
    public static int getEnrollFirstStage(Context context) {
        int type = getFingerprintSensorType(context);
        switch (type){
            case TYPE_REAR:
                return BACK_FP_STAGE1_SUCCESS_NUMBER;
            case TYPE_UDFPS_ULTRASONIC:
            case TYPE_UDFPS_OPTICAL:
                return UD_FP_STAGE1_SUCCESS_NUMBER;
            case TYPE_POWER_BUTTON:
                return SIDE_FP_STAGE1_SUCCESS_NUMBER;
            case TYPE_HOME_BUTTON:
                return FRONT_FP_STAGE1_SUCCESS_NUMBER;
            case TYPE_UNKNOWN:
                return BACK_FP_STAGE1_SUCCESS_NUMBER;
            default:
                return BACK_FP_STAGE1_SUCCESS_NUMBER;
        }
    }

    public static boolean hasFingerprintFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }


    public static boolean isPowerButtonFingerprintSensor(Context context){
        return getFingerprintSensorType(context) == TYPE_POWER_BUTTON;
    }


    public static boolean isFrontFingerprintSensor(Context context){
        return getFingerprintSensorType(context) == TYPE_HOME_BUTTON;
    }

    public static boolean isBackFingerprintSensor(Context context){
        return getFingerprintSensorType(context) == TYPE_REAR;
    }

    public static boolean isOpticalFingerprintSensor(Context context){
        return getFingerprintSensorType(context) == TYPE_UDFPS_OPTICAL;
    }

    public static boolean isUltrasonicFingerprintSensor(Context context){
        return getFingerprintSensorType(context) == TYPE_UDFPS_ULTRASONIC;
    }


    /**
     * Asks the framework directly, so the answer does not depend on the cached type or on the
     * TYPE_REAR fallback.
     */
    public static boolean isUnderDisplayFingerprintSensor(Context context) {
        FingerprintSensorPropertiesInternal sensor = getFingerprintSensorTypeInternal(context);
        return sensor != null && sensor.isAnyUdfpsType();
    }

    /**
     * Returns a cached type when one is stored; the framework is consulted on a cache miss, or
     * every time when the project flag is set.
     */
    public static int getFingerprintSensorType(Context context) {
        int type = DataManager.getInstance(context.getApplicationContext()).getFingerprintSensorType();
        if  (FeatureConfig.isArd11Project() || type == TYPE_UNKNOWN) {
            FingerprintSensorPropertiesInternal sensor = getFingerprintSensorTypeInternal(context);
            if (sensor != null) {
                type = sensor.sensorType;
            }
            // The raw framework value is stored, even 0 when no sensor is found, so an unknown
            // result repeats the lookup on the next call.
            DataManager.getInstance(context.getApplicationContext()).setFingerprintSensorType(type);
        }
        LogUtils.i(TAG, "type : " + type);
        // The unknown value is mapped to rear only after caching, so callers never see
        // TYPE_UNKNOWN, but the cache still can.
        if (type == TYPE_UNKNOWN) {
            type = TYPE_REAR;
        }
        return type;
    }

    /**
     * Checks the raw framework type for value 2 and ignores the cache and the rear fallback.
     */
    public static boolean isUltraSmallAreaFpSensor(Context context){
        FingerprintSensorPropertiesInternal sensor = getFingerprintSensorTypeInternal(context);
        return sensor != null && TYPE_UDFPS_ULTRASONIC == sensor.sensorType;
    }


    public static boolean isUltraBigAreaFpSensor(Context context){
        FingerprintSensorPropertiesInternal sensor = getFingerprintSensorTypeInternal(context);
        return sensor != null && TYPE_UDFPS_ULTRASONIC_AREA == sensor.sensorType;
    }


    /**
     * 获取指纹区域坐标
     */
    public static Rect getFingerprintSensorLocation(Context context) {
        // When there is no sensor, the rect stays all zero instead of becoming null.
        Rect rect = new Rect();
        FingerprintSensorPropertiesInternal sensor = getFingerprintSensorTypeInternal(context);
        if (sensor != null) {
            propertiesToRect(sensor, rect);
        }
        return rect;
    }

    /**
     * Returns null when the fingerprint feature is absent, the service is missing, or the sensor
     * list is null or empty.
     */
    public static FingerprintSensorPropertiesInternal getFingerprintSensorTypeInternal(Context context) {
        if (hasFingerprintFeature(context)) {
            FingerprintManager fingerprintManager = null;
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            if (fingerprintManager != null) {
                List<FingerprintSensorPropertiesInternal> sensors =
                        fingerprintManager.getSensorPropertiesInternal();
                if (sensors != null && sensors.size() > 0) {
                    // Only the first reported sensor is used; any further sensors are ignored.
                    return sensors.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Centres the rect on the sensor location. Example: X 540 and radius 50 give left 490 and
     * right 590. A null r gets a new Rect.
     */
    public static Rect propertiesToRect(FingerprintSensorPropertiesInternal properties, Rect r) {
        if (r == null) {
            r = new Rect();
        }
        SensorLocationInternal location = properties.getLocation();
        r.left = location.sensorLocationX - location.sensorRadius;
        r.top = location.sensorLocationY - location.sensorRadius;
        r.right = location.sensorLocationX + location.sensorRadius;
        r.bottom = location.sensorLocationY + location.sensorRadius;
        return r;
    }


}
