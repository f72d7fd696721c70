package com.vivo.vanimation.evaluators;

import android.animation.TypeEvaluator;

/**
 * Linear interpolation between two Long values.
 */
public class LongEvaluator implements TypeEvaluator<Long> {

    /**
     * This function returns the result of linearly interpolating the start and end values, with
     * <code>fraction</code> representing the proportion between the start and end values. The
     * calculation is a simple parametric calculation: <code>result = x0 + t * (x1 - x0)</code>,
     * where <code>x0</code> is <code>startValue</code>, <code>x1</code> is <code>endValue</code>,
     * and <code>t</code> is <code>fraction</code>.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value.
     * @param endValue   The end value.
     * @return A linear interpolation between the start and end values, given the
     * <code>fraction</code> parameter.
     */
    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        long startLong = startValue;
        // The sum is computed in double and cast to long, which truncates toward zero. For example,
        // 0 to 10 at 0.25 gives 2.5, which becomes 2.
        return (long) (startLong + (double) fraction * (endValue - startLong));
    }
}
