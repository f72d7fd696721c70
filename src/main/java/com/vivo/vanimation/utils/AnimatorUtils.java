/*
 * Picks an interpolation evaluator for boxed numeric animation values and keeps a frame-time
 * budget derived from the display refresh rate. A Context is kept weakly, either from the first
 * View or Window target passed to getContext or through setContext. getMaxDeltaTimeSec uses that
 * Context to query the refresh rate at most once per 10000 ms of uptime and maps the rate to a
 * frame interval. When no live Context is held, it returns the cached value, which starts at 16.6.
 * All state is static and shared by every caller.
 */
package com.vivo.vanimation.utils;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import com.vivo.vanimation.evaluators.ByteEvaluator;
import com.vivo.vanimation.evaluators.DoubleEvaluator;
import com.vivo.vanimation.evaluators.LongEvaluator;
import com.vivo.vanimation.evaluators.ShortEvaluator;

import java.lang.ref.WeakReference;

public class AnimatorUtils {
    private static final String TAG = "AnimatorUtils";
    /**
     * Same 10000 ms interval that getMaxDeltaTimeSec uses as a literal to throttle refresh-rate
     * queries.
     */
    public static final long FPS_STAGGER_TIME = 10000L;
    /**
     * Held weakly so the Context can be collected, which means get() may return null at any later
     * read.
     */
    public static WeakReference<Context> mContextWeakReference;
    /**
     * Values equal 1000 divided by the refresh rate, truncated (1000/60 ≈ 16.6), so the unit is
     * milliseconds; the start value is the 60 Hz one.
     */
    public static double sMaxDeltaTimeSec = 16.6D;
    /**
     * Uptime in ms of the last refresh-rate query; starting at 0 means the first query happens
     * once uptime reaches 10000 ms.
     */
    public static long sLastGetTime = 0L;

    public AnimatorUtils() {
    }

    /**
     * Accepts exactly the six boxed types that getEvaluatorByClass maps; null or any other type
     * logs an error and returns false.
     */
    public static boolean isBasicType(Object type) {
        if (type instanceof Float) {
            return true;
        } else if (type instanceof Integer) {
            return true;
        } else if (type instanceof Short) {
            return true;
        } else if (type instanceof Double) {
            return true;
        } else if (type instanceof Long) {
            return true;
        } else if (type instanceof Byte) {
            return true;
        } else {
            LogKit.e("AnimatorUtils", "None type");
            return false;
        }
    }

    /**
     * Returns null for null or unsupported input, so callers must check the result; each call
     * creates a new evaluator.
     */
    public static <V> TypeEvaluator getEvaluatorByClass(V object) {
        TypeEvaluator evaluator = null;
        if (object instanceof Float) {
            evaluator = new FloatEvaluator();
        } else if (object instanceof Integer) {
            evaluator = new IntEvaluator();
        } else if (object instanceof Short) {
            evaluator = new ShortEvaluator();
        } else if (object instanceof Double) {
            evaluator = new DoubleEvaluator();
        } else if (object instanceof Long) {
            evaluator = new LongEvaluator();
        } else if (object instanceof Byte) {
            evaluator = new ByteEvaluator();
        } else {
            LogKit.e("AnimatorUtils", "None evaluator");
        }

        return evaluator;
    }

    /**
     * Stores a Context only when none is cached or the cached one was collected, so the first
     * usable View or Window wins and later targets are ignored; other target types change nothing.
     */
    public static void getContext(Object targetObject) {
        if (targetObject != null) {
            if (mContextWeakReference == null || mContextWeakReference.get() == null) {
                Context context = null;
                if (targetObject instanceof View) {
                    context = ((View)targetObject).getContext();
                } else if (targetObject instanceof Window) {
                    context = ((Window)targetObject).getContext();
                }

                if (context != null) {
                    setContext(context);
                }

            }
        }
    }

    /**
     * Replaces any cached Context unconditionally, unlike getContext.
     */
    public static void setContext(Context context) {
        LogKit.d("AnimatorUtils", "setContext");
        mContextWeakReference = new WeakReference(context);
    }

    public static double getMaxDeltaTimeSec() {
        LogKit.d("AnimatorUtils", "getMaxDeltaTimeSec");
        if (mContextWeakReference == null) {
            LogKit.d("AnimatorUtils", "null == mContextWeakReference");
            return sMaxDeltaTimeSec;
        } else {
            Context context = mContextWeakReference.get();
            if (context == null) {
                LogKit.d("AnimatorUtils", "null == context");
                return sMaxDeltaTimeSec;
            } else {
                long currentTimeSec = SystemClock.uptimeMillis();
                // Throttle example: last query at 5000 and now 12000 gives 7000 < 10000, so the
                // cached value is returned without touching the display.
                if (currentTimeSec - sLastGetTime < 10000L) {
                    return sMaxDeltaTimeSec;
                } else {
                    // The timestamp is set before the query, so the next 10000 ms reuse whatever
                    // value this query produces.
                    sLastGetTime = currentTimeSec;
                    int fresh = VivoUtils.getRefreshRate(context);
                    // Unlisted rates, such as 165 passed through unbucketed by getRefreshRate,
                    // fall back to the 60 Hz interval.
                    switch(fresh) {
                        case 30:
                            sMaxDeltaTimeSec = 33.3D;
                            break;
                        case 60:
                            sMaxDeltaTimeSec = 16.6D;
                            break;
                        case 72:
                            sMaxDeltaTimeSec = 13.8D;
                            break;
                        case 90:
                            sMaxDeltaTimeSec = 11.1D;
                            break;
                        case 120:
                            sMaxDeltaTimeSec = 8.3D;
                            break;
                        case 144:
                            sMaxDeltaTimeSec = 6.9D;
                            break;
                        default:
                            sMaxDeltaTimeSec = 16.6D;
                    }

                    LogKit.d("AnimatorUtils", "MAX_DELTA_TIME_SEC=" + sMaxDeltaTimeSec);
                    return sMaxDeltaTimeSec;
                }
            }
        }
    }
}
