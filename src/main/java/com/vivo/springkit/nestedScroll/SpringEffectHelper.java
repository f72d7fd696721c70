package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Turns on the system's spring (rebound) effect of a scrolling view, where the view class has
 * setSpringEffect(boolean); like {@link FlingEffectHelper}, a failure is logged and reported as
 * false.
 */
public class SpringEffectHelper {
    private static final String TAG = "SpringEffectHelper";

    public static boolean setSpringEffect(Context context, View view, boolean enable) {
        try {
            Method method = view.getClass().getMethod("setSpringEffect", boolean.class);
            method.invoke(view, enable);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "setSpringEffect fail e: " + e);
        }
        return false;
    }
}
