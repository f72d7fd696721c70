/*
 * Thin wrappers over Java reflection for loading classes by name, reading and writing fields,
 * invoking methods and creating instances through constructors. Nearly every method catches
 * exceptions, logs them and returns null, or -1 for resource ids, so callers must treat null as a
 * possible failure. Lookups come in two styles. The plain variants look only at the runtime class,
 * or at public members through getField. The "All" variants walk the superclass chain up to, but
 * not including, Object. setAccessible is used so that private members can be reached.
 */
package com.vivo.fingerprint.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "fingerapp/ReflectUtils";

    /**
     * Returns null when the class cannot be loaded; Class.forName also runs the class's static
     * initialisation on first load.
     */
    public static Class getClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            Log.e(TAG, "getClass " + className + "," + ex.toString());
        }
        return clazz;
    }

    /**
     * Class.getField finds only public fields, inherited ones included. A non-public field throws
     * NoSuchFieldException, which is logged, and null is returned.
     */
    public static Object getFieldValue(Object obj, String filedName) {
        Object value = null;
        try {
            Class clazz = obj.getClass();
            Field field = clazz.getField(filedName);
            if (field != null) {
                value = field.get(obj);
            }
        } catch (Exception ex) {
            Log.e(TAG, "getFieldValue " + filedName + "," + ex.toString());
        }
        return value;
    }

    /**
     * Unlike getFieldValue, this reaches private and protected fields declared anywhere in the
     * hierarchy below Object, through getFieldAll plus setAccessible.
     */
    public static Object getFieldValueAll(Object obj, String filedName) {
        Object value = null;
        try {
            Field field = getFieldAll(obj, filedName);
            if (field != null) {
                field.setAccessible(true);
                value = field.get(obj);
            }
        } catch (Exception ex) {
            Log.e(TAG, "getFieldValueAll " + filedName + "," + ex.toString());
        }
        return value;
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field inherited from a
     * superclass is not found here; setFieldValueAll handles that case. A value of the wrong type
     * makes Field.set throw, and the error is logged.
     */
    public static void setFieldValue(Object obj, String filedName, Object filedObj) {
        try {
            Class clazz = obj.getClass();
            Field field = clazz.getDeclaredField(filedName);
            if (field != null) {
                field.setAccessible(true);
                field.set(obj, filedObj);
            }
        } catch (Exception ex) {
            Log.e(TAG, "setFieldValue " + filedName + "," + ex.toString());
        }
    }

    /**
     * The field lookup runs outside the try, so only failures of Field.set are caught here.
     */
    public static void setFieldValueAll(Object obj, String filedName, Object filedObj) {
        Field field = getFieldAll(obj, filedName);
        if (field != null) {
            field.setAccessible(true);
            try {
                field.set(obj, filedObj);
            } catch (Exception ex) {
                Log.e(TAG, "setFieldValueAll " + filedName + "," + ex.toString());
            }
        }
    }

    public static Field getField(Object obj, String filedName) {
        Field field = null;
        Class clazz = obj.getClass();
        try {
            field = clazz.getDeclaredField(filedName);
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "getField " + filedName + "," + ex.toString());
        }
        return field;
    }

    /**
     * Searches from the runtime class upward and stops before Object. Every miss logs an error
     * before moving up, so a field declared two levels up produces two error lines before it is
     * returned.
     */
    public static Field getFieldAll(Object obj, String filedName) {
        Field field = null;
        Class clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(filedName);
                return field;
            } catch (Exception ex) {
                Log.e(TAG, "getFieldAll " + filedName + "," + ex.toString());
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Field.get ignores its argument for a static field, so passing the Class object works. Only
     * public fields are found, because getField is used.
     */
    public static Object getStaticField(String className, String fieldName) {
        Object value = null;
        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            value = field.get(clazz);
        } catch (Exception ex) {
            Log.e(TAG, "getStaticField class: " + className + ",filed: " + fieldName + "," + ex.toString());
        }
        return value;
    }

    /**
     * Finds only a no-argument method declared directly on the runtime class, private ones
     * included; inherited methods are not searched.
     */
    public static Object invokeMethod(Object obj, String methodName) {
        Object result = null;
        try {
            Class clazz = obj.getClass();
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            result = method.invoke(obj);
        } catch (Exception ex) {
            Log.e(TAG, "invokeMethod " + methodName + "," + ex.toString());
        }
        // Every failure is logged and swallowed here, so null means both "method returned null" and "call
        // failed".
        return result;
    }

    /**
     * Boxed Integer, Float, Double, Long and Boolean arguments are mapped to primitive types, so
     * invokeMethod(obj, "setX", 5) looks for setX(int), not setX(Integer). Every other argument
     * uses its exact runtime class, so a String matches only a String parameter, not Object or
     * CharSequence. A null argument throws on getClass, is logged, and null is returned.
     */
    public static Object invokeMethod(Object obj, String methodName, Object... argObj) {
        Object result = null;
        try {
            Class clazz = obj.getClass();
            Class[] argClass = new Class[argObj.length];
            int i = 0;
            for (Object o : argObj) {
                if (o.getClass() == Integer.class) {
                    argClass[i] = int.class;
                } else if (o.getClass() == Float.class) {
                    argClass[i] = float.class;
                } else if (o.getClass() == Double.class) {
                    argClass[i] = double.class;
                } else if (o.getClass() == Long.class) {
                    argClass[i] = long.class;
                } else if (o.getClass() == Boolean.class) {
                    argClass[i] = boolean.class;
                } else {
                    argClass[i] = o.getClass();
                }
                i++;
            }
            // getDeclaredMethod needs an exact match of the parameter type list, on the runtime
            // class only.
            Method method = clazz.getDeclaredMethod(methodName, argClass);
            method.setAccessible(true);
            result = method.invoke(obj, argObj);
        } catch (Exception ex) {
            Log.e(TAG, "invokeMethod " + methodName + "," + ex.toString());
        }
        return result;
    }

    /**
     * Passing null as the receiver works only for static methods; an instance method throws, and
     * the error is logged.
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            result = method.invoke(null);
        } catch (Exception ex) {
            Log.e(TAG, "invokeStaticMethod class: " + className + ",method: " + methodName + "," + ex.toString());
        }
        return result;
    }

    /**
     * Callers pass the parameter types explicitly, so no inference from argument classes takes
     * place and boxed or supertype parameters can be matched exactly.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... argObj) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(null, argObj);
        } catch (Exception ex) {
            Log.e(TAG, "invokeStaticMethod class: " + className + ",method: " + methodName + "," + ex.toString());
        }
        return result;
    }

    /**
     * getDeclaredConstructor also returns non-public constructors; getNewInstance makes them
     * accessible before calling them.
     */
    public static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        Constructor<?> constructor = null;
        try {
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        } catch (Exception e) {
            Log.e(TAG, "getConstructor " + e.toString());
        }
        return constructor;
    }

    public static Constructor<?> getConstructor(String className, Class<?>... parameterTypes) {
        Constructor<?> constructor = null;
        try {
            Class<?> clazz = Class.forName(className);
            constructor = clazz.getDeclaredConstructor(parameterTypes);
        } catch (Exception ex) {
            Log.e(TAG, "getConstructor " + className + "," + ex.toString());
        }
        return constructor;
    }

    /**
     * setAccessible runs before the try, so a null constructor is not caught here. An exception
     * thrown by the constructor body arrives wrapped in InvocationTargetException and is logged.
     */
    public static Object getNewInstance(Constructor<?> constructor, Object... initargs) {
        constructor.setAccessible(true);
        Object res = null;
        try {
            res = constructor.newInstance(initargs);
        } catch (Exception ex) {
            Log.e(TAG, "getNewInstance " + ex.toString());
        }
        return res;
    }

    public static boolean isInstance(Object obj, Class<?> clazz) {
        return clazz.isInstance(obj);
    }

    /**
     * Array.get boxes primitive elements, for example an int[] element comes back as an Integer.
     * Neither a non-array argument nor a bad index is caught here.
     */
    public static Object getItemInArray(Object array, int index) {
        return Array.get(array, index);
    }

    public static Class<?> getClassListByPackage(String packName) {
        return Package.getPackage(packName).getClass();
    }

    /**
     * Uses the same upward walk as getFieldAll but logs nothing; it returns the first method whose
     * name and exact parameter types match.
     */
    public static Method getDeclaredMethodAll(Object obj, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        Class clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception ex) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Returns null both when no method is found, which is silent, and when the invocation fails,
     * which is logged.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] argObj) {
        Object result = null;
        Method method = getDeclaredMethodAll(obj, methodName, parameterTypes);
        if (method == null) {
            return null;
        }
        method.setAccessible(true);
        try {
            result = method.invoke(obj, argObj);
        } catch (Exception ex) {
            Log.e(TAG, "invokeMethod " + methodName + "," + ex.toString());
        }
        return result;
    }

    /**
     * No setAccessible call is made here, so a private Method must already be accessible or the
     * resulting IllegalAccessException is logged.
     */
    public static Object invokeMethod(Method method, Object obj, Object... argObj) {
        Object result = null;
        if (method == null || obj == null) {
            return null;
        }
        try {
            result = method.invoke(obj, argObj);
        } catch (Exception ex) {
            Log.e(TAG, "invokeMethod " + method.getName() + "," + ex.toString());
        }
        return result;
    }

    /**
     * The name is split at its last dot: "pkg.R$string.title" gives class "pkg.R$string" and field
     * "title". A dotted nested form such as "pkg.R.string.title" gives class "pkg.R.string", which
     * cannot be loaded, so the result is -1. A name with no dot throws in substring, is caught,
     * and also gives -1.
     */
    public static int getResourceID(String resourceName) {
        int resourceID = -1;
        try {
            String className = resourceName.substring(0, resourceName.lastIndexOf("."));
            String filedName = resourceName.substring(resourceName.lastIndexOf(".") + 1, resourceName.length());
            Class clazz = getClass(className);
            if (clazz != null) {
                // When getStaticField returns null, unboxing throws, and a non-Integer value fails
                // the cast; both are caught and the result stays -1.
                resourceID = (int) getStaticField(className, filedName);
            } else {
                Log.e(TAG, "getResourceID " + resourceName + "clazz is null!");
            }
        } catch (Exception ex) {
            Log.e(TAG, "getResourceID " + resourceName + "," + ex.toString());
        }
        return resourceID;
    }
}
