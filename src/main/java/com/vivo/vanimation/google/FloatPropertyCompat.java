/*
 * Abstract float getter and setter pair for an object, identified by a property name. The factory
 * adapts a platform FloatProperty, available from API N, by forwarding getValue to its get and
 * setValue to its setValue.
 */
package com.vivo.vanimation.google;

import android.os.Build;
import android.util.FloatProperty;

import androidx.annotation.RequiresApi;

public abstract class FloatPropertyCompat<T> {
    final String mPropertyName;

    public FloatPropertyCompat(String property) {
        this.mPropertyName = property;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static <T> FloatPropertyCompat<T> createFloatPropertyCompat(final FloatProperty<T> property) {
        return new FloatPropertyCompat<T>(property.getName()) {
            public float getValue(T object) {
                return property.get(object).floatValue();
            }

            public void setValue(T object, float value) {
                property.setValue(object, value);
            }
        };
    }

    public abstract void setValue(T object, float value);

    public abstract float getValue(T object);
}
