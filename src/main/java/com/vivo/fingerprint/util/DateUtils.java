package com.vivo.fingerprint.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public static String getCurrentTimeSimpleFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The id of the default time zone, e.g. "Asia/Shanghai".
     */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
