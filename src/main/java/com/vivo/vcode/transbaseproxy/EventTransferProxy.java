/*
 * Public entry points for reporting single, trace and data events. Each drops the event silently
 * when the EventTransfer class cannot be found and otherwise forwards it to EventTransferDelegate.
 * Support is detected lazily by class lookup, and a success is cached for the rest of the process.
 * After three failed lookups the proxy stops probing, and every later event is dropped without
 * another lookup.
 */
package com.vivo.vcode.transbaseproxy;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class EventTransferProxy {
  /**
   * Once set to true it is never reset, so later calls skip the lookup entirely.
   */
  private static boolean sIsFrameSupport = false;
  private static final int GET_CLASS_FAIL_COUNT = 3;
  /**
   * Counts failed lookups; once it reaches GET_CLASS_FAIL_COUNT, the first branch of
   * checkEventTransferExist short-circuits.
   */
  private static AtomicInteger getClassFailCount = new AtomicInteger(0);

  public static void singleEvent(String packageName, String eventId, long duration, long start,
      Map extMap) throws IllegalArgumentException {
    if (checkEventTransferExist()) {
      EventTransferDelegate.singleEvent(packageName, eventId, duration, start, extMap);
    }
  }

  public static void traceEvent(String packageName, String eventId,
      @Nullable Map props, Map extMap) throws IllegalArgumentException {
    if (checkEventTransferExist()) {
      EventTransferDelegate.traceEvent(packageName, eventId, props, extMap);
    }
  }

  public static void dataEvent(String packageName, String eventId, String dataId, byte[] values,
      int type) throws IllegalArgumentException {
    if (checkEventTransferExist()) {
      EventTransferDelegate.dataEvent(packageName, eventId, dataId, values, type);
    }
  }

  // Stops probing for the transfer class after GET_CLASS_FAIL_COUNT failed lookups.
  private static boolean checkEventTransferExist() {
    // Example: after three failures this returns the cached false, so no event is forwarded again.
    if (getClassFailCount.get() >= GET_CLASS_FAIL_COUNT) {
      return sIsFrameSupport;
    }

    if (!sIsFrameSupport) {
      try {
        // Until the limit is reached, each event retries the lookup, so the first three events
        // after a failure each pay for one lookup.
        if(Class.forName("com.vivo.vcodetransbase.EventTransfer") != null){
          sIsFrameSupport = true;
        }else{
          getClassFailCount.incrementAndGet();
        }
      } catch (Exception e) {
        getClassFailCount.incrementAndGet();
      }
    }
    return sIsFrameSupport;
  }
}
