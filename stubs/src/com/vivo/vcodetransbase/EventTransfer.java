// Stand-in for the system image's com.vivo.vcodetransbase.EventTransfer (the vendor's data report
// channel): each event is checked and recorded in the log under the tag EventTransfer.
package com.vivo.vcodetransbase;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class EventTransfer {
    private static final String TAG = "EventTransfer";
    private static final EventTransfer sInstance = new EventTransfer();

    public static EventTransfer getInstance() {
        return sInstance;
    }

    public void singleEvent(String packageName, String eventId, long duration, long start,
            Map extMap) {
        check(packageName, eventId);
        Log.i(TAG, "single " + packageName + " " + eventId + " duration=" + duration + " start="
                + start + " ext=" + extMap);
    }

    public void traceEvent(String packageName, String eventId, Map props, Map extMap) {
        check(packageName, eventId);
        Log.i(TAG, "trace " + packageName + " " + eventId + " props=" + props + " ext=" + extMap);
    }

    public void dataEvent(String packageName, String eventId, String dataId, byte[] values,
            int type) {
        check(packageName, eventId);
        Log.i(TAG, "data " + packageName + " " + eventId + " dataId=" + dataId + " type=" + type
                + " values=" + Arrays.toString(values));
    }

    private static void check(String packageName, String eventId) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("packageName and eventId are required");
        }
    }
}
