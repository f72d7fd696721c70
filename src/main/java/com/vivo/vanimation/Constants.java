/*
 * Holds shared animation defaults: a cubic path interpolator, a float evaluator, a one-second
 * duration and three duration mode codes (0 to 2).
 */
package com.vivo.vanimation;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.animation.PathInterpolator;

public class Constants {

    /**
     * Public and not final, so reassigning any sDefault field changes the default for every later
     * reader.
     */
    public static TimeInterpolator sDefaultInterpolator = new PathInterpolator(0.26f, 1.02f, 0.35f, 0.97f);
    public static final int GLOBAL_DURATION = 0;
    public static final int CUSTOMS_DURATION = 1;
    public static final int DYNAMIC_DURATION = 2;

    public static TypeEvaluator sDefaultEvaluator = new FloatEvaluator();
    public static long sDefaultDuration = 1000L;

    public Constants() {
    }
}
