package com.vivo.vanimation.evaluators;

import android.animation.TypeEvaluator;

/**
 * Linear interpolation between two Double values.
 */
public class DoubleEvaluator implements TypeEvaluator<Double> {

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
    public Double evaluate(float fraction, Double startValue, Double endValue) {
        double startFloat = startValue;
        // There is no narrowing, and a fraction outside 0 to 1 extrapolates. For example, 2 to 4
        // at 1.5 gives 5.0.
        return startFloat + fraction * (endValue - startFloat);
    }
}
