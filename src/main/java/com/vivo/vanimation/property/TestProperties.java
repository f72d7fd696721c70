/*
 * Exposes a view's x position as Property constants of five boxed numeric types. Each constant
 * reads by narrowing View.getX() and writes back through setX. Reads cast the float toward zero,
 * so x = 12.7 reads as 12 for each integral type.
 */
package com.vivo.vanimation.property;

import android.util.Property;
import android.view.View;

public class TestProperties {
    public static Property<View, Integer> X_INT = new Property<View, Integer>(Integer.class, "X_INT") {
        @Override
        public Integer get(View object) {
            return (int) object.getX();
        }

        @Override
        public void set(View object, Integer value) {
            // The Integer is unboxed and widened to float, because setX only takes a float.
            object.setX(value);
        }
    };
    public static Property<View, Long> X_LONG = new Property<View, Long>(Long.class, "X_LONG") {
        @Override
        public Long get(View object) {
            return (long) object.getX();
        }

        @Override
        public void set(View object, Long value) {
            object.setX(value);
        }
    };
    public static Property<View, Double> X_DOUBLE = new Property<View, Double>(Double.class, "X_DOUBLE") {
        @Override
        public Double get(View object) {
            return (double) object.getX();
        }

        @Override
        public void set(View object, Double value) {
            // Double cannot widen to float, so it is narrowed with floatValue; the integral types
            // widen implicitly.
            object.setX(value.floatValue());
        }
    };
    public static Property<View, Short> X_SHORT = new Property<View, Short>(Short.class, "X_SHORT") {
        @Override
        public Short get(View object) {
            // The float is narrowed to int first, so x values above 32767 wrap around, and 40000
            // reads as -25536.
            return (short) object.getX();
        }

        @Override
        public void set(View object, Short value) {
            object.setX((float)value);
        }
    };
    public static Property<View, Byte> X_BYTE = new Property<View, Byte>(Byte.class, "X_BYTE") {
        @Override
        public Byte get(View object) {
            // The float becomes an int and then a byte, so x = 300 reads as 300 - 256 = 44.
            return (byte) object.getX();
        }

        @Override
        public void set(View object, Byte value) {
            object.setX((float)value);
        }
    };


}
