/*
 * Wraps the system Vibrator: vibrate calls the standard API when the service exists, and
 * vibratorPro calls a method named vibratorPro by reflection. getInstance builds a new helper on
 * each call.
 */
package com.vivo.fingerprint.helper;

import android.content.Context;
import android.os.Vibrator;

import com.vivo.fingerprint.support.common.LogUtils;

import java.lang.reflect.Method;

public class VibratorHelper {
    private static final String TAG = "VibratorHelper";
    private final Vibrator vibrator;

    private VibratorHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorHelper getInstance(Context context) {
        return new VibratorHelper(context);
    }

    public void vibrate(long milliseconds){
        if (vibrator != null) {
            LogUtils.d(TAG, "vibrate: " + milliseconds);
            vibrator.vibrate(milliseconds);
        }
    }

    public void vibratorPro(long milliseconds) {
        try {
            // getDeclaredMethod sees only methods declared on the runtime class. If the method is
            // absent or vibrator is null, the exception is swallowed and nothing happens.
            Method method = vibrator.getClass().getDeclaredMethod(
                    "vibratorPro", int.class, long.class, int.class);
            ((Long) method.invoke(vibrator, -1, milliseconds, 1)).longValue();
        }catch (Exception e){
        }
    }
}
