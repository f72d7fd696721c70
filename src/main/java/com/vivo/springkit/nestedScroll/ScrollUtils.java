package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Window size and the child's remaining scroll room, for {@link NestedScrollLayout}. "Down" and
 * "right" are the pulls that reveal the top and left edge, "up" and "left" the bottom and right.
 */
public class ScrollUtils {

    public static int getWindowHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static boolean canChildScrollDown(View view) {
        return view.canScrollVertically(-1);
    }

    public static boolean canChildScrollUp(View view) {
        return view.canScrollVertically(1);
    }

    public static boolean canChildScrollRight(View view) {
        return view.canScrollHorizontally(-1);
    }

    public static boolean canChildScrollLeft(View view) {
        return view.canScrollHorizontally(1);
    }
}
