/*
 * Contract for attaching a PropertyListener to a Property of the target and for detaching it
 * again.
 */
package com.vivo.vanimation.base;

import android.util.Property;

import com.vivo.vanimation.animation.PropertyListener;

public interface ListenerInterface <T, V>{

    public void addListener(Property<T, V> property, PropertyListener listener);
    public void removeListener(Property<T, V> property);

}
