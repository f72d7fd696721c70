/*
 * Wraps float-valued accessors as an android.util.Property with Float as its value type. The two
 * create factories return anonymous subclasses that forward either to a primitive getter/setter
 * pair or to an existing Property. Values are boxed and unboxed on each call, so a null passed to
 * set fails.
 */
package com.vivo.vanimation.property;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public interface Get<T> {
        float get(T object);
    }

    public interface Set<T> {
        void set(T object, float value);
    }

    public static <T> FloatProperty<T> create(String name, Get<T> getter, final Set<T> setter) {
        return new FloatProperty<T>(name) {
            @Override
            public void set(T object, Float value) {
                setter.set(object, value);
            }

            @Override
            public Float get(T object) {
                return getter.get(object);
            }
        };
    }

    public static <T> FloatProperty<T> create(final Property<T, Float> property) {
        return new FloatProperty<T>(property.getName()) {
            @Override
            public void set(T object, Float value) {
                property.set(object, value);
            }

            @Override
            public Float get(T object) {
                return property.get(object);
            }
        };
    }

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    /**
     * Redeclared abstract so that every subclass must supply a setter rather than inherit
     * Property's read-only default.
     */
    @Override
    public abstract void set(T object, Float value);

}
