/*
 * A sequence stage for View-style targets whose setters each animate one or two standard View
 * properties through animation(Property, float) and return this for chaining. newInstance creates
 * a fresh ViewAnimation for the same target or for a given one.
 */
package com.vivo.vanimation.base;

import android.view.View;

public class ViewAnimation<T> extends SequenceAnimation<T> {

    public ViewAnimation(final T target, final BaseAnimListener callback) {
        super(target, callback);
    }

    public ViewAnimation(final T target) {
        super(target);
    }


    @Override
    protected BaseVAnimation<T> newInstance() {
        return new ViewAnimation<>(mTarget);
    }

    @Override
    protected BaseVAnimation<T> newInstance(final T t) {
        return new ViewAnimation<>(t);
    }

    /**
     * Passes the same value to SCALE_X and SCALE_Y, so scale(2f) animates both axes toward 2.
     */
    public ViewAnimation scale(final float v) {
        animation(View.SCALE_X, v);
        animation(View.SCALE_Y, v);
        return this;
    }

    public ViewAnimation scaleX(final float v) {
        animation(View.SCALE_X, v);
        return this;
    }

    public ViewAnimation scaleY(final float v) {
        animation(View.SCALE_Y, v);
        return this;
    }

    public ViewAnimation y(final float v) {
        animation(View.Y, v);
        return this;
    }

    public ViewAnimation x(final float v) {
        animation(View.X, v);
        return this;
    }

    public ViewAnimation rotation(final float v) {
        animation(View.ROTATION, v);
        return this;
    }

    public ViewAnimation rotationX(final float v) {
        animation(View.ROTATION_X, v);
        return this;
    }

    public ViewAnimation rotationY(final float v) {
        animation(View.ROTATION_Y, v);
        return this;
    }

    public ViewAnimation translationX(final float val) {
        animation(View.TRANSLATION_X, val);
        return this;
    }

    public ViewAnimation translationY(final float val) {
        animation(View.TRANSLATION_Y, val);
        return this;
    }

    /**
     * Overridden so the return type is ViewAnimation<T>, letting chained calls keep the View
     * setters.
     */
    @Override
    public ViewAnimation<T> setDelay(final long val) {
        super.setDelay(val);
        return this;
    }

}
