/*
 * Per-property animation contract: a PropertyAnimation is registered or removed against a
 * Property, and the delay, duration, interpolator and repeat setters return the interface so calls
 * can be chained.
 */
package com.vivo.vanimation.base;

import android.animation.TimeInterpolator;
import android.util.Property;

import com.vivo.vanimation.animation.PropertyAnimation;

public interface AnimationInterface <T, V>{

    public PropertyAnimation addAnimation(Property<T, V> property, PropertyAnimation animation);
    public void removeAnimation(Property<T, V> property, PropertyAnimation animation);

    /**
     * BaseVAnimation narrows these return types to itself so chains keep its own methods.
     */
    public AnimationInterface setAnimationDelay(long delay);

    public AnimationInterface setAnimationDuration(long duration);

    public AnimationInterface setAnimationInterpolator(TimeInterpolator interpolator);

    public AnimationInterface setRepeatCount(int count);

    public AnimationInterface setRepeatMode(int mode);

}
