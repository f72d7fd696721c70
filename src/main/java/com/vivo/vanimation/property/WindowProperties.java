/*
 * Moves a window by writing x or y in WindowManager.LayoutParams and then pushing the params to
 * the window manager. Callers store the window's view and its WindowManager in the two static weak
 * references before animating. Without both, the params still change but no layout update is sent.
 * Each set notifies every registered WindowUpdateCallback first and then calls updateViewLayout,
 * and each translation property keeps a single baseline and offset for all targets.
 */
package com.vivo.vanimation.property;

import android.util.Property;
import android.view.View;
import android.view.WindowManager;

import com.vivo.vanimation.utils.LogKit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * WindowManager的LayoutParams定义很多实用的属性, 可以结合属性动画实现各种效果
 */
public class WindowProperties {

    private static final String TAG = "WindowProperties";

    public interface WindowUpdateCallback {
        void onUpdate();
    }

    /**
     * Both references are read on every update, and the update is skipped if either is unset or
     * its referent has been collected.
     */
    public static WeakReference<View> tempView;

    public static WeakReference<WindowManager> tempWindowManager;

    private static ArrayList<WindowUpdateCallback> mCallbacks = new ArrayList<>();

    public static void addWindowUpdateCallback(WindowUpdateCallback windowUpdateCallback) {
        if (windowUpdateCallback != null) {
            mCallbacks.add(windowUpdateCallback);
        }
    }

    /**
     * Passing null removes every callback rather than none.
     */
    public static void removeWindowUpdateCallback(WindowUpdateCallback windowUpdateCallback) {
        if (windowUpdateCallback != null) {
            mCallbacks.remove(windowUpdateCallback);
        } else {
            mCallbacks.clear();
        }
    }

    private static void onUpdateCall() {
        if (mCallbacks.size() > 0) {
            // Callbacks run synchronously on the caller's thread, in the order they were added,
            // before the window itself is updated.
            for (WindowUpdateCallback callback : mCallbacks) {
                callback.onUpdate();
            }
        }
    }

    /**
     * 如果要控制WindowManager的属性, 必须实时刷新
     * if you want control WindowManager, you must updateViewLayout.
     */
    private static void onUpdateViewLayout(WindowManager.LayoutParams wmp) {

        WindowManager wm = null;

        if (tempWindowManager != null) {
            wm = tempWindowManager.get();
        }

        View view = null;

        if (tempView != null) {

            view = tempView.get();
        }

        if (view != null && wm != null) {
            LogKit.d(TAG, "wmp.y  set=" + wmp.y);
            wm.updateViewLayout(view, wmp);
        }

    }

    /**
     * 平移x, 注意x是相对于gravity定位,要做窗口移动, 最快的方法是设置gravity为x,y都'0'
     */
    public static Property<WindowManager.LayoutParams, Float> TRANSLATION_X =
            new FloatProperty<WindowManager.LayoutParams>("TRANSLATION_X") {

        // These fields are shared by every target. zeroX is the baseline x, accumulate is the last
        // requested offset, and isZero marks that the next non-zero value must capture a new
        // baseline.
        private int zeroX = Integer.MIN_VALUE;
        private float accumulate = 0;
        private boolean isZero =true;

        @Override
        public void set(WindowManager.LayoutParams wmParams, Float x) {

            // get returns accumulate, so repeating the last value returns without touching the
            // window. Because accumulate starts at 0, a first set of 0 does nothing.
            if (x.equals(get(wmParams))) { //for only once invalidate
                return;
            }
            accumulate = x;
            LogKit.d(TAG, "TRANSLATION_X set=" + accumulate);

            // Suppose x = 100 at rest. set(10) captures zeroX = 100 and writes 110, set(25) writes
            // 125 from the same baseline, and set(0) takes the current x, 125, as the new baseline
            // and writes 125.
            if (0 == x) {
                isZero = true;
                zeroX = wmParams.x;
            } else {
                if (isZero) {
                    isZero = false;
                    zeroX = wmParams.x;
                }
            }
            // The sum is truncated toward zero, so an offset of 2.7 from a baseline of 100 writes
            // 102.
            wmParams.x = (int) (zeroX + accumulate);

            onUpdateCall();

            onUpdateViewLayout(wmParams);

        }

        @Override
        public Float get(WindowManager.LayoutParams wmParams) {
            LogKit.d(TAG, "TRANSLATION_X get=" + accumulate);
            return accumulate;
        }
    };

    /**
     * 平移y, 注意y是相对于gravity定位,要做窗口移动, 最快的方法是设置gravity为x,y都'0'
     */
    public static Property<WindowManager.LayoutParams, Float> TRANSLATION_Y =
            new FloatProperty<WindowManager.LayoutParams>("TRANSLATION_Y") {

                // Same shared fields as TRANSLATION_X, for the y axis.
                private int zeroY = Integer.MIN_VALUE;
                private float accumulate = 0;
                private boolean isZero =true;


                @Override
                public void set(WindowManager.LayoutParams wmParams, Float value) {
                    if (value.equals(get(wmParams))) { //for only once invalidate
                        return;
                    }

                    accumulate = value;
                    LogKit.d(TAG, "TRANSLATION_Y set=" + accumulate);

                    // Only exactly 0 recaptures the baseline here, as in TRANSLATION_X.
                    if (0 == value) {
                        isZero = true;
                        zeroY = wmParams.y;
                    } else {
                        if (isZero) {
                            isZero = false;
                            zeroY = wmParams.y;
                            LogKit.d(TAG, "zeroY=" + zeroY);
                        }
                    }

                    // Suppose y = 40 at rest. set(-15.5) captures zeroY = 40 and writes (int)24.5
                    // = 24.
                    wmParams.y = (int) (zeroY + accumulate);

                    onUpdateCall(); //通知子布局更新

                    onUpdateViewLayout(wmParams); //主布局更新

                }

                @Override
                public Float get(WindowManager.LayoutParams wmParams) {
                    LogKit.d(TAG, "TRANSLATION_Y get=" + accumulate);
                    return accumulate;
                }


            };

}
