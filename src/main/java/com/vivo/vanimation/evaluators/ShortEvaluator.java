package com.vivo.vanimation.evaluators;

import android.animation.TypeEvaluator;

/**
 * Linear interpolation between two Short values.
 */
public class ShortEvaluator implements TypeEvaluator<Short> {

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
    public Short evaluate(float fraction, Short startValue, Short endValue) {
        short startShort = startValue;
        // The sum is computed in float and cast to short, which truncates toward zero. For
        // example, -10 to 0 at 0.25 gives -7.5, which becomes -7.
        return (short) (startShort + fraction * (endValue - startShort));
    }
}
