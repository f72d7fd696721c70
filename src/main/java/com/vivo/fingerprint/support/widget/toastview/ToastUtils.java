/*
 * Static entry point for toasts that keeps the application, one display strategy, one style and a
 * duration type in static fields. init stores the application and installs a default ToastStrategy
 * if none is set. setStrategy registers the strategy with whatever application is stored at that
 * moment, so init must run first or registration gets null. setStyle, setView and setGravity build
 * style objects and hand them, with the duration, to the current strategy. show bypasses the
 * strategy and uses a plain platform Toast.
 */
package com.vivo.fingerprint.support.widget.toastview;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 管理类
 */
public final class ToastUtils {

    private static Application        sApplication;
    private static IToastStrategy     sToastStrategy;
    private static IToastStyle<?>     sToastStyle;
    /**
     * Written only by setView; setStyle and setGravity pass it to bindStyle, and it is 0 until
     * setView runs.
     */
    private static int                mToastDurationType;

    /**
     * Used only by show, separately from the strategy.
     */
    private static Toast  toast;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
        // A strategy set earlier is kept and is not registered again with this application.
        if (sToastStrategy == null) {
            setStrategy(new ToastStrategy());
        }
    }

    /**
     * 使用当前策略显示吐司
     */
    public static void showYLocationToast(Context context, CharSequence text) {
        // Null or empty text returns early; the context argument is unused.
        if (text == null || text.length() == 0) return;
        IToastStrategy toastStrategy = sToastStrategy;
        if (toastStrategy != null) {
            toastStrategy.showToast(text);
        }
    }

    /**
     * 在屏幕居中显示文字 Toast
     */
    public static void show(Context context, String msg) {
        // Cancelling the previous toast makes rapid calls replace the message instead of queueing.
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 取消当前吐司的显示
     */
    public static void cancel() {
        IToastStrategy toastStrategy = sToastStrategy;
        if (toastStrategy != null) {
            toastStrategy.cancelToast();
        }
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        setGravity(gravity, xOffset, yOffset, 0f, 0f);
    }

    public static void setGravity(int gravity, int xOffset, int yOffset, float horizontalMargin, float verticalMargin) {
        IToastStrategy toastStrategy = sToastStrategy;
        if (toastStrategy != null) {
            // The wrapper is bound but not stored in sToastStyle, so a later setStyle or setView
            // binds a style without this position.
            toastStrategy.bindStyle(new LocationToastStyle(sToastStyle, gravity, xOffset, yOffset, horizontalMargin, verticalMargin), mToastDurationType);
        }
    }

    public static void setView(int id, int toastDurationType) {
        // Ids of 0 or below are ignored and leave the duration type unchanged.
        if (id <= 0) {
            return;
        }
        // Set before setStyle so that bindStyle receives the new duration.
        mToastDurationType = toastDurationType;
        setStyle(new ViewToastStyle(id, sToastStyle));
    }

    /**
     * 设置 Toast 的样式
     */
    public static void setStyle(IToastStyle<?> style) {
        // Stored even when no strategy exists; setStrategy does not bind it, so it only reaches a
        // strategy through a later style call.
        sToastStyle = style;
        IToastStrategy toastStrategy = sToastStrategy;
        if (toastStrategy != null) {
            toastStrategy.bindStyle(style, mToastDurationType);
        }
    }

    /**
     * 获取 Toast 的样式规则
     */
    public static IToastStyle<?> getStyle() {
        return sToastStyle;
    }

    /**
     * 设置 Toast 显示策略
     */
    public static void setStrategy(IToastStrategy strategy) {
        // A null strategy is ignored and the current one stays in place.
        if (strategy == null) return;
        sToastStrategy = strategy;
        sToastStrategy.registerStrategy(sApplication);
    }

    /**
     * 获取当前的吐司显示策略
     */
    public static IToastStrategy getStrategy() {
        return sToastStrategy;
    }
}
