package com.vivo.vanimation.evaluators;

import android.animation.TypeEvaluator;

/**
 * Linear interpolation between two Byte values.
 */
public class ByteEvaluator implements TypeEvaluator<Byte> {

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
    public Byte evaluate(float fraction, Byte startValue, Byte endValue) {
        byte startByte = startValue;
        // The sum is computed in float and cast back, which truncates toward zero. For example, 10
        // to 20 at 0.55 gives 15.5, which becomes 15. A null value throws when unboxed.
        return (byte) (startByte + fraction * (endValue - startByte));
    }
}
