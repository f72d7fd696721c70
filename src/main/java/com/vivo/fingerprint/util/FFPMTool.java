/*
 * Records fault events for the fingerprint module through FFPMBuilder. Each record carries module
 * id 10081, this app's version code, a severity level and an affected-user flag. A caller picks an
 * event id and may add a reason code, which getEnrollingExitReason derives from enrollment error
 * codes. The overload that takes a list also attaches numbered extra data fields. Exceptions from
 * building or recording are caught and logged, so they don't reach the caller.
 */
package com.vivo.fingerprint.util;

import com.vivo.fingerprint.support.common.LogUtils;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import java.util.List;

import vivo.app.ffpm.FFPMBuilder;

/**
 * 引用FFPM并记录事件
 */
public class FFPMTool {
    private static final String TAG = "FFPMTool";
    /**
     * Every event and reason id in this class begins with this number followed by an underscore.
     */
    private static final int MODULE_ID = 10081;
    public static final int FFPM_Affect_USER = 1;
    public static final int FFPM_SEVERITY_LEVEL_TOP = 1;
    public static final int FFPM_SEVERITY_LEVEL_SEC = 2;
    public static final int FFPM_SEVERITY_LEVEL_THIRD = 3;

    /** 进入录制 */
    public static final String EVENT_ID_ENTER_ENROLL_EXIT = "10081_1";
    /** 录制退出 */
    public static final String EVENT_ID_ENROLLING_EXIT = "10081_2";
    /** 无录制图标 */
    public static final String EVENT_ID_NO_ENROL_ICON = "10081_3";
    /** 加密失败 */
    public static final String EVENT_ID_ENCRYPTION_FAIL = "10081_4";

    /** 录制退出原因：硬件不可用 */
    public static final String REASON_HW_UNAVAILABLE = "10081_2_1";
    /**
     * Exit reason that getEnrollingExitReason returns for FINGERPRINT_ERROR_UNABLE_TO_PROCESS.
     */
    public static final String REASON_UNABLE_TO_PROCESS = "10081_2_2";
    /** 超时、未录入完成 */
    public static final String REASON_TIMEOUT = "10081_2_3";
    /**
     * Exit reason that getEnrollingExitReason returns for FINGERPRINT_ERROR_NO_SPACE.
     */
    public static final String REASON_NO_SPACE = "10081_2_4";
    /** 录入被取消 */
    public static final String REASON_CANCELED = "10081_2_5";
    /**
     * Exit reason that getEnrollingExitReason returns for error code 1001.
     */
    public static final String REASON_INVALID_DATA = "10081_2_6";

    /** 录制退出数据key:token */
    public static final String TOKEN = "token";
    /** 录制退出数据key:指纹录制算法 */
    public static final String FINGERPRINT_ALGORITHM = "fingerprint_algorithm";
    /** 录制退出数据key:指纹录制hal版本 */
    public static final String FINGERPRINT_HAL = "fingerprint_hal";

    /** 加密失败原因：加密软件 */
    public static final String ENCRYPTION_APP = "encryption_app";
    /** 加密失败原因：密码 */
    public static final String PASSWORD = "password";

    /**
     * Returns an empty string when the context is null or the package lookup fails. The builder
     * receives that string unchanged.
     */
    private static String getVersionCode(Context context) {
        return FeatureConfig.getAppVersionCode(context);
    }
    /**
     * FFPM REPORT
     * @param context param
     * @param eventId param
     * @param severityLevel param
     * @param affUser param
     * @param reason param
     * */
    public static void report(Context context, String eventId, int severityLevel, int affUser, String reason) {
        LogUtils.i(TAG, "report event : " + eventId);
        try {
            FFPMBuilder ffpmBuilder = new FFPMBuilder(MODULE_ID,
                    getVersionCode(context), severityLevel, affUser);
            // A null or empty event id or reason leaves that field unset instead of recording an
            // empty value.
            if (!TextUtils.isEmpty(eventId)) {
                ffpmBuilder.setSubType(eventId);
            }
            if (!TextUtils.isEmpty(reason)) {
                ffpmBuilder.setReason(reason);
            }
            ffpmBuilder.buildAndRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "report error: " + e.getMessage());
        }
    }

    /**
     * FFPM REPORT
     * @param context param
     * @param eventId param
     * @param severityLevel param
     * @param affUser param
     * @param reason param
     * @param exDataList extra data message
     * */
    public static void report(Context context, String eventId, int severityLevel, int affUser, String reason, List<String> exDataList) {
        LogUtils.i(TAG, "report event : " + eventId);
        try {
            FFPMBuilder ffpmBuilder = new FFPMBuilder(MODULE_ID,
                    getVersionCode(context), severityLevel, affUser);
            if (!TextUtils.isEmpty(eventId)) {
                ffpmBuilder.setSubType(eventId);
            }
            if (!TextUtils.isEmpty(reason)) {
                ffpmBuilder.setReason(reason);
            }
            // A null or empty list adds no extra data, and the record is still built.
            if (null != exDataList && exDataList.size() > 0) {
                // Extra data slots are numbered from 1. For example, a list of token, algorithm
                // and HAL values fills slots 1, 2 and 3.
                for (int i=0; i<exDataList.size(); i++) {
                    ffpmBuilder.setExData(i+1, exDataList.get(i));
                }
            }
            ffpmBuilder.buildAndRecord();
        } catch (Exception e) {
            LogUtils.e(TAG, "report error: " + e.getMessage());
        }
    }

    /**
     * 录制退出数据上报 错误码转换成相应的事件
     * @param error 错误码
     * */
    public static String getEnrollingExitReason(int error) {
        // Any error code not listed returns this empty string, and report then leaves the reason
        // off the record.
        String reason = "";
        switch (error) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                // Each literal equals one of the REASON_ constants above. For example,
                // FINGERPRINT_ERROR_TIMEOUT gives "10081_2_3", the value of REASON_TIMEOUT.
                reason = "10081_2_1";
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                reason = "10081_2_2";
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                reason = "10081_2_3";
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                reason = "10081_2_4";
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                reason = "10081_2_5";
                break;
            // Code 1001 maps to the value of REASON_INVALID_DATA.
            case 1001:
                reason = "10081_2_6";
                break;
        }
        return reason;
    }
}
