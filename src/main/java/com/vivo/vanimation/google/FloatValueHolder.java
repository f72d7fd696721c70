/*
 * Mutable float box, zero by default, that serves as the animation target when no Property is
 * given.
 */
package com.vivo.vanimation.google;

public final class FloatValueHolder {
    private float mValue;

    public FloatValueHolder() {
        this.mValue = 0.0F;
    }

    public FloatValueHolder(float value) {
        this.setValue(value);
    }

    public void setValue(float value) {
        this.mValue = value;
    }

    public float getValue() {
        return this.mValue;
    }
}
