package com.vivo.vanimation.evaluators;

import android.animation.TypeEvaluator;

/**
 * Interpolates ARGB colors that are carried as Float values.
 */
public class ColorEvaluator implements TypeEvaluator<Float> {

    /**
     * This function returns the result of linearly interpolating each ARGB channel of the start
     * and end colors, with <code>fraction</code> representing the proportion between the start
     * and end values. The calculation per channel is: <code>result = x0 + t * (x1 - x0)</code>,
     * where <code>x0</code> is taken from <code>startValue</code>, <code>x1</code> from
     * <code>endValue</code>, and <code>t</code> is <code>fraction</code>.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start color.
     * @param endValue   The end color.
     * @return The interpolated color, given the <code>fraction</code> parameter.
     */
    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // The float is truncated to an int, and its four bytes are read as alpha, red, green and
        // blue.
        int startInt = startValue.intValue();
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = endValue.intValue();
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel step is truncated before it is added. For example, alpha 0 to 255 at 0.5
        // gives 127. An alpha of 128 or above makes the packed int negative before it is converted
        // to float.
        return (float) ((startA + (int)(fraction * (endA - startA))) << 24 |
                (startR + (int)(fraction * (endR - startR))) << 16 |
                (startG + (int)(fraction * (endG - startG))) << 8 |
                (startB + (int)(fraction * (endB - startB))));
    }
}
