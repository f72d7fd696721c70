package com.vivo.vanimation.google;

/**
 * DynamicAnimationListener<T> listens to the dynamic animation end event. Additionally, a value is
 * provided depending on whether the animation was canceled or normally ended.
 *
 * @param <T> type of the object whose property is being animated
 */
public interface DynamicAnimationListener<T> {

    /**
     * Called on the animation end.
     *
     * @param animation The object whose property was animated.
     * @param wrapper The dynamic animation wrapper that just ended.
     * @param canceled Whether the animation was canceled or settled naturally.
     */
    void onAnimationEnd(
            T animation,
            DynamicAnimationWrapper wrapper,
            boolean canceled);
}
