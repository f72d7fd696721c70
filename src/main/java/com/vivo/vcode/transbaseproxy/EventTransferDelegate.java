/*
 * Passes events straight to the EventTransfer singleton. It is package-private, so it is reached
 * only through EventTransferProxy, which first checks that the EventTransfer class can be loaded.
 * Arguments and any IllegalArgumentException pass through unchanged.
 */
package com.vivo.vcode.transbaseproxy;

import android.support.annotation.Nullable;

import com.vivo.vcodetransbase.EventTransfer;

import java.util.Map;

public class EventTransferDelegate {
  static void singleEvent(String packageName, String eventId, long duration, long start,
      Map extMap) throws IllegalArgumentException {
    EventTransfer.getInstance().singleEvent(packageName, eventId, duration, start, extMap);
  }

  static void traceEvent(String packageName, String eventId, @Nullable Map props, Map extMap)
      throws IllegalArgumentException {
    EventTransfer.getInstance().traceEvent(packageName, eventId, props, extMap);
  }

  static void dataEvent(String packageName, String eventId, String dataId, byte[] values,
      int type) throws IllegalArgumentException {
    EventTransfer.getInstance().dataEvent(packageName, eventId, dataId, values, type);
  }
}
