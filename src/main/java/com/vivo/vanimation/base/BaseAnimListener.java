/*
 * Receives the animated target once every property animation has finished.
 */
package com.vivo.vanimation.base;

public interface BaseAnimListener<T> {
    public void onAnimationEnd(T target);
}
