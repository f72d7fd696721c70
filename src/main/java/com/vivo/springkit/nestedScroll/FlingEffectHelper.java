/*
 * Turns a vendor fling effect on or off for a RecyclerView by reflection. It looks up a public
 * setFlingEffect(Context, boolean) method on OverScroller, reaches the RecyclerView's internal
 * flinger object and that object's scroller field, then invokes the method on the scroller.
 * setFlingEffect dispatches to hookRecyclerView, which resolves the scroller; hookOverScroller
 * then makes the call through the Method that initOverScrollerMethod caches in a static field. A
 * false result means the call was not made, and NestedScrollLayout then falls back to
 * SpringEffectHelper.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * RecyclerView绑定vivo惯性效果<p>
 *
 * <div color=red>只能适用于RecyclerView</div>
 */
public class FlingEffectHelper {
    private static final String TAG = "FlingEffectHelper";

    /**
     * Filled by initOverScrollerMethod on every hookRecyclerView call; it stays null when
     * OverScroller has no such method, and hookOverScroller then reports false.
     */
    private static Method sMethod_setFlingEffect;

    /**
     * 设置{@link RecyclerView} vivo惯性效果。
     * @param context Context
     * @param view 需要设置vivo惯性效果的View
     * @param enable 是否开启vivo惯性效果
     * @return <b>true</b> if success<p>
     * <b>false</b> if fail, 可使用{@link SpringEffectHelper#setSpringEffect}方法替代<p>
     * <p>
     */
    public static boolean setFlingEffect(Context context, View view, boolean enable) {
        // Views that are not RecyclerViews fall through to a true result without any reflection.
        if (view instanceof RecyclerView) {
            return hookRecyclerView(context, (RecyclerView) view, enable);
        }
        return true;
    }
    private static boolean hookRecyclerView(Context context, RecyclerView recyclerView, boolean enable) {
        boolean success = false;
        if (recyclerView == null) {
            return false;
        }
        boolean initSuccess = initOverScrollerMethod();
        Log.d(TAG, "initOverScrollerMethod: success=" + initSuccess);
        try {
            // getDeclaredField is called on RecyclerView itself, so subclasses resolve the
            // field as well.
            Field field_mViewFlinger = RecyclerView.class.getDeclaredField("mViewFlinger");
            field_mViewFlinger.setAccessible(true);
            Object objects_mViewFlinger = field_mViewFlinger.get(recyclerView);
            // The flinger's runtime class is inspected, and its scroller field is tried under two
            // names: "mScroller" first, then "mOverScroller" if the first is absent.
            Class<?> clz_mViewFlinger = objects_mViewFlinger.getClass();
            Field field_mOverScroller;
            try {
                field_mOverScroller = clz_mViewFlinger.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                field_mOverScroller = clz_mViewFlinger.getDeclaredField("mOverScroller");
            }
            field_mOverScroller.setAccessible(true);
            Object objects_mOverScroller = field_mOverScroller.get(objects_mViewFlinger);
            // When the field holds something other than an OverScroller, the result is just
            // whether the reflective method lookup succeeded; nothing is invoked.
            if (objects_mOverScroller instanceof OverScroller) {
                success = hookOverScroller(context, (OverScroller) objects_mOverScroller, enable);
            } else {
                success = initSuccess;
            }
        } catch (Exception e) {
            Log.e(TAG, "flinger exception : " + e);
        }
        Log.d(TAG, "hookOverScroller: success=" + success);
        return success;
    }

    private static boolean hookOverScroller(Context context, OverScroller scroller, boolean enable) {
        boolean success = false;
        if (scroller == null) {
            return false;
        }
        if (sMethod_setFlingEffect != null) {
            try {
                // Arguments follow the looked-up signature (Context, boolean); an exception from
                // invoke leaves success false.
                sMethod_setFlingEffect.invoke(scroller, context, enable);
                success = true;
            } catch (Exception e) {
                Log.e(TAG, "setSpringEffect e: " + e);
            }
        }
        return success;
    }

    private static boolean initOverScrollerMethod() {
        boolean success = false;
        try {

            // getMethod finds public methods only, so the lookup fails and is logged when this
            // platform's OverScroller lacks the vendor method.
            Class<?> clz = Class.forName("android.widget.OverScroller");
            sMethod_setFlingEffect = clz.getMethod("setFlingEffect", Context.class, boolean.class);
            success = true;
        } catch (Exception e) {
            Log.e(TAG, "initMethod fail e: " + e);
            e.printStackTrace();
        }
        return success;
    }

}
