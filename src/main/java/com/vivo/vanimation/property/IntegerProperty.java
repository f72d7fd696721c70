/*
 * Wraps int-valued accessors as an android.util.Property with Integer as its value type. The two
 * create factories return anonymous subclasses that forward either to a primitive getter/setter
 * pair or to an existing Property. Each call unboxes or boxes the value, so a null passed to set
 * fails.
 */
package com.vivo.vanimation.property;

import android.util.Property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

    public interface Get<T> {
        int get(T object);
    }

    public interface Set<T> {
        void set(T object, int value);
    }

    public static <T> IntegerProperty<T> create(String name, Get<T> getter, final Set<T> setter) {
        return new IntegerProperty<T>(name) {
            @Override
            public void set(T object, Integer value) {
                setter.set(object, value);
            }

            @Override
            public Integer get(T object) {
                return getter.get(object);
            }
        };
    }

    public static <T> IntegerProperty<T> create(final Property<T, Integer> property) {
        return new IntegerProperty<T>(property.getName()) {
            @Override
            public void set(T object, Integer value) {
                property.set(object, value);
            }

            @Override
            public Integer get(T object) {
                return property.get(object);
            }
        };
    }

    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * Redeclared abstract so that every subclass must provide its own setter instead of the
     * read-only default.
     */
    @Override
    public abstract void set(T object, Integer value);

}
