/*
 * Turns fingerprint-setting user actions into analytics events. Each public method builds a fresh
 * parameter map holding a random UUID plus one or more action-specific values, then hands it to
 * EventTransferProxy under the shared application id and a fixed event id. Most methods call
 * traceEvent on the calling thread. fingerUnlockSwitchClick calls singleEvent directly with the
 * current time, and enrollDataReport packs enrollment records into numbered map entries and sends
 * them through insertSingleEvent, which calls singleEvent on a new thread. The methods share no
 * mutable state, so they can be called in any order.
 */
package com.vivo.fingerprint.data.datareprot;

import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_ADD_FINGER_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_ANIM_STYLE_CHANGE;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_ICON_STYLE_CHANGE;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_OFFSCREEN_UNLOCK_SWITCH_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_PAY_OPTIONS_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_PRIVACY_OPTIONS_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_QUICK_START_APP_APPLY_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_QUICK_START_SWITCH_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_UD_USAGE_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_UNLOCK_AREA_OPTIONS_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.FINGER_UNLOCK_SWITCH_CLICK;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.KEYGUARD_FP_ICON_STATUS;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.SMALL_AREA_ENROLL_DATA;
import static com.vivo.fingerprint.data.datareprot.DataReportConstants.ULTRA_FINGER_EVENT_ID;

import android.util.Log;

import com.vivo.fingerprint.support.common.LogUtils;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class UltraDataReport {
    private static final String TAG = "UltraDataReport";

    /**
     * The boolean is sent as the text "1" for on and "0" for off under sw_ck. Unlike the other
     * switch reporters, this one goes through singleEvent with the current time in milliseconds
     * instead of traceEvent.
     */
    public static void fingerUnlockSwitchClick(boolean isOn) {
        String enable = "0";
        if (isOn) {
            enable = "1";
        }
        HashMap<String, String> map = new HashMap<>();
        // A new random UUID on each call gives every report its own id, so two identical clicks
        // still carry different uuid values.
        map.put("uuid", UUID.randomUUID().toString());
        map.put("sw_ck", enable);
        EventTransferProxy.singleEvent(ULTRA_FINGER_EVENT_ID, FINGER_UNLOCK_SWITCH_CLICK, System.currentTimeMillis(), 0,
                map);
    }

    /**
     * The option is sent unchanged as decimal text under op_ck. There is no range check, so
     * whatever the caller passes is reported.
     */
    public static void fingerPrivacyOptions(int option) {
        LogUtils.i(TAG, "fingerPrivacyOptions : " + option);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("op_ck", String.valueOf(option));
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_PRIVACY_OPTIONS_CLICK, null, map);
    }

    /**
     * Uses the same op_ck key as fingerPrivacyOptions. Only the event id FINGER_PAY_OPTIONS_CLICK
     * tells the two reports apart.
     */
    public static void fingerPayOptions(int option) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("op_ck", String.valueOf(option));
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_PAY_OPTIONS_CLICK, null, map);
    }

    /**
     * String.valueOf formats the float, so 1.5f is sent as "1.5" and a whole value such as 2f as
     * "2.0".
     */
    public static void fingerUnlockAreaOption(float size) {
        LogUtils.i(TAG, "size : " + size);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("size_ck", String.valueOf(size));
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_UNLOCK_AREA_OPTIONS_CLICK, null, map);
    }

    public static void fingerIconStyle(int style) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("icon_sty_ck", String.valueOf(style));
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_ICON_STYLE_CHANGE, null, map);
    }

    public static void fingerAnimStyle(int style) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("ani_sty_ck", String.valueOf(style));
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_ANIM_STYLE_CHANGE, null, map);
    }

    /**
     * Uses the same 1/0 encoding and sw_ck key as fingerUnlockSwitchClick, but sends through
     * traceEvent.
     */
    public static void fingerQuickStartSwitch(boolean isOn) {
        String checked = "0";
        if (isOn) {
            checked = "1";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("sw_ck", checked);
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_QUICK_START_SWITCH_CLICK, null, map);
    }

    /**
     * funcList goes into the map as given, so a null argument becomes a null value under
     * func_list.
     */
    public static void fingerQuickStartApp(String funcList) {
        LogUtils.i(TAG, "fingerQuickStartApp : " + funcList);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("func_list", funcList);
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_QUICK_START_APP_APPLY_CLICK, null, map);
    }

    public static void fingerOffscreenUnlockSwitch(boolean isOn) {
        String checked = "0";
        if (isOn) {
            checked = "1";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("sw_ck", checked);
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_OFFSCREEN_UNLOCK_SWITCH_CLICK, null, map);
    }

    /* 10018 添加指纹点击上报 */
    public static void fingerAddFinger(String fpType) {
        // fpType is reported verbatim under the key type.
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("type", fpType);
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_ADD_FINGER_CLICK, null, map);
    }

    //Udfp使用情况上报
    public static void fingerUdUsage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        // The type is always the constant "1", so this report carries no input from the caller
        // beyond the fact that it happened.
        map.put("type", "1");
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, FINGER_UD_USAGE_CLICK, null, map);
    }

    //指纹图标上报
    public static void keyguardFpIconReport(String styleName, int styleType, String styleColor) {
        // Sends three fields, with styleType converted to decimal text, after writing the same
        // values to the log.
        LogUtils.i(TAG, "fpname : " + styleName + ", source_type : " + styleType + ", colour : " + styleColor);
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("fpname", styleName);
        map.put("source_type", String.valueOf(styleType));
        map.put("colour", styleColor);
        EventTransferProxy.traceEvent(ULTRA_FINGER_EVENT_ID, KEYGUARD_FP_ICON_STATUS, null, map);
    }

    // 注册数据每10条拼成一项，全部在一次事件中上报
    public static void enrollDataReport(int mDisplayId, ArrayList<String> data) {
        // The map is created before the check below. On null or empty data the method returns
        // without sending anything.
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", UUID.randomUUID().toString());
        map.put("enroll_display_id", String.valueOf(mDisplayId));
        if (data == null || data.isEmpty()) {
            return;
        }
        int datasize = data.size();
        LogUtils.i(TAG, "enrollData size" + datasize);
        // Records are grouped ten per map entry.
        int reportsize = 10;
        int countreport = 0;
        // count is the size of the last partial group and countreport is datasize / 10 rounded up.
        // For 23 records count is 3 and countreport is 3; for 20 records count is 0 and
        // countreport is 2.
        int count = datasize % reportsize;
        if (count == 0) {
            countreport = datasize / reportsize;
        } else {
            countreport = datasize / reportsize + 1;
        }
        for (int i = 0; i < countreport; i++) {
            StringBuilder report = new StringBuilder();
            int temsize = reportsize;
            // Only the final group shrinks, and only when there is a remainder. With 23 records
            // the groups hold 10, 10 and 3.
            if (i == countreport - 1 && count != 0) {
                temsize = count;
            }
            for (int j = 0; j < temsize; j++) {
                // Labels are numbered from 1 across the whole list, so the third group of 23
                // records reads down21:{…},down22:{…},down23:{…}, with commas only between items.
                report.append("down").append(i * reportsize + j + 1).append(":{")
                        .append(data.get(i * reportsize + j)).append("}");
                if (j < temsize - 1) {
                    report.append(",");
                }
            }
            // Each group gets its own key (enroll_info_1, enroll_info_2, and so on) in the same
            // map, so all records leave in a single event.
            map.put("enroll_info_" + (i + 1), report.toString());
        }
        LogUtils.i(TAG, "params : " + map.toString());
        insertSingleEvent(
                ULTRA_FINGER_EVENT_ID,
                SMALL_AREA_ENROLL_DATA,
                map
        );
    }

    /**
     * The send runs on a newly started thread, so the caller returns without waiting. The try only
     * covers creating and starting that thread. The params map is handed to that thread as is, so
     * the caller must not change it after this call.
     */
    private static void insertSingleEvent(String appId, String eventId, HashMap<String, String> params) {
        try {
            new Thread(() -> EventTransferProxy.singleEvent(appId,
                    eventId, System.currentTimeMillis(), 0, params))
                    .start();
        } catch (Exception e) {
            Log.e(TAG, "write data failed.");
        }
    }
}
